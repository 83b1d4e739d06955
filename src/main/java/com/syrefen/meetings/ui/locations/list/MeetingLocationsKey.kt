/*
 * Serves as the Flow navigation key for the meeting locations screen. It names the details scope
 * it depends on and builds the view with its model, router and presenter. It can also be saved to
 * and restored from a Parcel. Both ids take part in equality, hashing and parcelling.
 */
package com.syrefen.meetings.ui.locations.list

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import com.syrefen.meetings.ui.MeetingDetailsKey
import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import flow.Flow
import com.syrefen.flow.ScopedKey

class MeetingLocationsKey(private val meetingId: Long, private val attendeeId: Long) : ViewKey,
    Parcelable, ScopedKey {

    /**
     * This scope name must equal the service name looked up in createView. Both embed attendeeId,
     * so each attendee gets its own details scope.
     */
    private val scope = ScopedKey.Scopes(mapOf(MeetingDetailsKey::class.java to "meeting-details-scope:$attendeeId"))

    override fun scopes(): ScopedKey.Scopes = scope

    override fun createView(context: Context): MeetingsLocationsSelectionView {
        return MeetingsLocationsSelectionView(context).apply {
            // requireNotNull throws IllegalArgumentException if no MeetingDetailsScopeModel is
            // registered under that name.
            val detailsModel = requireNotNull(
                Flow.getService("meeting-details-scope:$attendeeId", context) as MeetingDetailsScopeModel?
            )
            val model = MeetingsLocationsSelectionModel(meetingId, detailsModel)
            val routerImpl = LocationEditRouterImpl(context)
            presenter = MeetingsLocationsSelectionPresenter(model, routerImpl)
        }
    }

    override fun toString() = "MeetingLocations[attendee=$attendeeId]"

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeetingLocationsKey) return false

        if (meetingId != other.meetingId) return false
        if (attendeeId != other.attendeeId) return false

        return true
    }

    /**
     * Hashes both ids, just as equals compares both, so equal keys hash alike.
     */
    override fun hashCode() = 31 * meetingId.hashCode() + attendeeId.hashCode()

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeLong(meetingId)
        writeLong(attendeeId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MeetingLocationsKey> = MeetingLocationsKeyCreator()

        private class MeetingLocationsKeyCreator : Parcelable.Creator<MeetingLocationsKey> {

            // Reads meetingId and then attendeeId, in the order writeToParcel writes them.
            override fun createFromParcel(source: Parcel) = MeetingLocationsKey(
                source.readLong(),
                source.readLong()
            )

            override fun newArray(size: Int) = arrayOfNulls<MeetingLocationsKey>(size)
        }
    }
}
