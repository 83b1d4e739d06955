/*
 * Flow key for a speaker pager, built like the attendee key but with a different model and search
 * type. createView links an AttendeesRouter, whose callback opens a speaker-type
 * AttendeesSearchKey, to an AttendeesPresenter over SpeakersPagerModel, shown in the shared
 * AttendeesPagerView. Keys with the same component id and event id are equal, and round-trip
 * through a Parcel.
 */
package com.syrefen.attendees.ui.pager

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.syrefen.attendees.AttendeeSearchType
import com.syrefen.attendees.ui.pager.speakers.SpeakersPagerModel
import com.syrefen.attendees.ui.search.AttendeesSearchKey
import com.syrefen.flow.Named
import com.syrefen.flow.ViewKey
import flow.Flow
import org.koin.core.component.KoinComponent

class SpeakersKey(private val componentId: String,
                  private val eventId: Long) : ViewKey, Named, Parcelable, KoinComponent {

    override val name: String
        get() = componentId

    override fun createView(context: Context): View {
        // Deferred: navigation to search runs only when the router's openSearch is invoked.
        val router = AttendeesRouter(eventId, context) {
            Flow.get(context)
                    .set(AttendeesSearchKey(eventId, AttendeeSearchType.SPEAKER))
        }

        return AttendeesPagerView(context).apply {
            presenter = AttendeesPresenter(context, SpeakersPagerModel(eventId, name, router), router)
        }
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpeakersKey) return false

        // componentId is compared through name; a SpeakersKey never equals an AttendeesKey.
        if (name != other.name) return false
        if (eventId != other.eventId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + eventId.hashCode()
        return result
    }

    override fun toString(): String {
        // A fixed label, the same for every event.
        return "Speakers"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads in this order: string, then long.
        out.writeString(componentId)
        out.writeLong(eventId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpeakersKey> {
            override fun createFromParcel(parcel: Parcel): SpeakersKey {
                return SpeakersKey(parcel.readString()!!, parcel.readLong())
            }

            override fun newArray(size: Int): Array<SpeakersKey?> = arrayOfNulls(size)
        }
    }
}
