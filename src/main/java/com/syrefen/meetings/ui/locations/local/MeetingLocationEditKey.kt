/*
 * Navigation key that names a location editor screen by meeting id, builds its view and survives
 * parceling. createView wires a CustomLocationView to a presenter backed by a meeting-scoped model
 * and a context router. writeToParcel and CREATOR round-trip the single long, and equality depends
 * only on that id.
 */
package com.syrefen.meetings.ui.locations.local

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.syrefen.flow.ViewKey

class MeetingLocationEditKey(private val meetingId: Long) : ViewKey, Parcelable {

    override val origin: ViewKey.Origin
        get() = super.origin

    override val isRetained: Boolean
        get() = super.isRetained

    override fun createView(context: Context): CustomLocationView {
        val view = CustomLocationView(context)
        // A new model and presenter are built on each call, so no presenter state is shared
        // between views.
        view.presenter = MeetingsEditLocationPresenter(MeetingsEditLocationModel(meetingId), ContextRouter(context))

        return view
    }

    override fun toString(): String = "MeetingLocationEditor"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(meetingId)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is MeetingLocationEditKey) {
            return false
        }

        return meetingId == other.meetingId
    }

    /**
     * Hashes the same id that equals compares, so equal keys give equal hashes.
     */
    override fun hashCode(): Int = meetingId.hashCode()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MeetingLocationEditKey> {

            // Reads back the single long that writeToParcel wrote; both sides must keep the same
            // order.
            override fun createFromParcel(parcel: Parcel) = MeetingLocationEditKey(parcel.readLong())

            override fun newArray(size: Int): Array<MeetingLocationEditKey?> = arrayOfNulls(size)
        }
    }
}
