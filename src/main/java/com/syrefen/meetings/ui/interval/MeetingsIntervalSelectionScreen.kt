/*
 * Acts as the navigation key for interval selection: it carries the meeting id, day and optional
 * selection, is Parcelable, and builds the view. That view gets a presenter whose model combines
 * these fields with the meeting's intervals scope service, looked up under the same name the key
 * declares in its scopes.
 */
package com.syrefen.meetings.ui.interval

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import com.syrefen.meetings.ui.MeetingIntervalsScopeModel
import com.syrefen.meetings.ui.MeetingsListKey
import flow.ClassKey
import flow.Flow
import com.syrefen.flow.ScopedKey
import java.util.Date

class MeetingsIntervalSelectionScreen(
    private val meetingId: Long,
    private val day: Long,
    private val selectedStart: Date?,
    private val selectedEnd: Date?
) : ClassKey(), ViewKey, Parcelable, ScopedKey {

    // Ties this screen to the intervals scope of the given meeting
    private val scope = ScopedKey.Scopes(mapOf(MeetingsListKey::class.java to "meeting-intervals-scope:$meetingId"))

    override fun scopes(): ScopedKey.Scopes = scope

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingsIntervalSelectionScreen> =
            object : Parcelable.Creator<MeetingsIntervalSelectionScreen> {
                // A null Date written by writeToParcel reads back as null.
                override fun createFromParcel(parcel: Parcel) =
                    MeetingsIntervalSelectionScreen(parcel.readLong(), parcel.readLong(), parcel.readSerializable() as Date?, parcel.readSerializable() as Date?)

                override fun newArray(size: Int): Array<MeetingsIntervalSelectionScreen?> = arrayOfNulls(size)
            }
    }

    override fun createView(context: Context) =
        MeetingsIntervalSelectionView(context).apply {
            // Fails fast with IllegalArgumentException when no intervals scope service exists for
            // this meeting.
            val theScope = requireNotNull(
                Flow.getService("meeting-intervals-scope:$meetingId", context) as MeetingIntervalsScopeModel?
            )

            presenter = MeetingsIntervalSelectionPresenter(
                MeetingsIntervalSelectionModel(day, theScope, selectedStart, selectedEnd),
                ActivityRouter(context)
            )
        }

    override fun toString() = "MeetingIntervals[day=$day]"

    /**
     * No file descriptors are written.
     */
    override fun describeContents() = 0

    /**
     * Write order is what createFromParcel reads back, so change both together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeLong(meetingId)
        writeLong(day)
        writeSerializable(selectedStart)
        writeSerializable(selectedEnd)
    }
}
