package com.syrefen.meetings.ui.date

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import com.syrefen.meetings.ui.MeetingDetailsKey
import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import flow.f_2
import flow.i_2
import services.navigationService

/**
 * Navigation key for the screen; it resolves the meeting-details scope shared by the same
 * attendee.
 */
class MeetingDateSelectionKey(private val meetingId: Long, private val attendeeId: Long) : ViewKey, i_2 {

    /**
     * The scope name must match the one used in createView, or the model lookup returns null.
     */
    private val scope = i_2.a_2(mapOf(MeetingDetailsKey::class.java to "meeting-details-scope:$attendeeId"))

    override fun a(): i_2.a_2 = scope

    override fun createView(context: Context): MeetingDateSelectionView =
        MeetingDateSelectionView(context).apply {
            val model = MeetingDateSelectionModel(
                    meetingId,
                    attendeeId,
                    requireNotNull(
                            f_2.a(context, MeetingDetailsKey::class.java, "meeting-details-scope:$attendeeId")
                                    as MeetingDetailsScopeModel?
                    )
            )

            // Closing the screen acts like pressing back in the navigation service.
            val closer = ContextScreenCloser(context)

            presenter = MeetingDateSelectionPresenter(model, closer)
        }

    override fun toString() = "MeetingDateSelection[attendee=$attendeeId]"

    override fun describeContents() = 0

    /**
     * The field order must match createFromParcel: meetingId first, then attendeeId.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(meetingId)
        out.writeLong(attendeeId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MeetingDateSelectionKey> {
            override fun createFromParcel(parcel: Parcel): MeetingDateSelectionKey =
                MeetingDateSelectionKey(parcel.readLong(), parcel.readLong())

            override fun newArray(size: Int): Array<MeetingDateSelectionKey?> = arrayOfNulls(size)
        }
    }
}

private class ContextScreenCloser(private val context: Context) : ScreenCloser {
    override fun close() {
        context.navigationService.onBackPressed()
    }
}
