/*
 * Flow navigation key for one attendee pager, identified by component id and event id, that builds
 * its screen on demand. createView makes an AttendeesRouter whose search callback opens an
 * attendee-type search, then gives it and an AttendeesPagerModel to an AttendeesPresenter attached
 * to a new AttendeesPagerView. Equality, hashing and parceling use the same two fields.
 */
package com.syrefen.attendees.ui.pager

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.syrefen.attendees.AttendeeSearchType
import com.syrefen.attendees.ui.pager.attendees.AttendeesPagerModel
import com.syrefen.attendees.ui.search.AttendeesSearchKey
import com.syrefen.flow.Named
import com.syrefen.flow.ViewKey
import flow.Flow
import org.koin.core.component.KoinComponent

class AttendeesKey(private val componentId: String,
                   private val eventId: Long) : ViewKey, Named, Parcelable, KoinComponent {

    override val name: String
        get() = componentId

    override fun createView(context: Context): View {
        // The lambda captures context and eventId and runs only when the router's openSearch is
        // called.
        val router = AttendeesRouter(eventId, context) {
            Flow.get(context)
                    .set(AttendeesSearchKey(eventId, AttendeeSearchType.ATTENDEE))
        }

        return AttendeesPagerView(context).apply {
            presenter = AttendeesPresenter(context, AttendeesPagerModel(eventId, name, router), router)
        }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AttendeesKey) return false

        // name returns componentId, so keys match only when both fields match.
        if (name != other.name) return false
        if (eventId != other.eventId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        // For example, name hash 97 and eventId 5 give 31 * 97 + 5 = 3012.
        result = 31 * result + eventId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Attendees"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Written in the order createFromParcel reads them; a null string read back fails at its
        // !! assertion.
        out.writeString(componentId)
        out.writeLong(eventId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AttendeesKey> {
            override fun createFromParcel(parcel: Parcel): AttendeesKey {
                return AttendeesKey(parcel.readString()!!, parcel.readLong())
            }

            override fun newArray(size: Int): Array<AttendeesKey?> = arrayOfNulls(size)
        }
    }
}
