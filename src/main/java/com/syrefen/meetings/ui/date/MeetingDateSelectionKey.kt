/*
 * Navigation key for the date screen. It builds the view and wires it to a presenter, a model and
 * a closer, and it parcels its two ids so the key can be recreated. The model takes the
 * MeetingDetailsScopeModel service registered under the attendee's scope name, so that scope must
 * exist before createView runs.
 */
package com.syrefen.meetings.ui.date

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import com.syrefen.meetings.ui.MeetingDetailsKey
import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import flow.Flow
import com.syrefen.flow.ScopedKey
import app.flow.services.navigationService

class MeetingDateSelectionKey(private val meetingId: Long, private val attendeeId: Long) : ViewKey, ScopedKey {

    /**
     * This scope name must equal the one looked up in createView; both embed attendeeId, so
     * attendee 7 gives meeting-details-scope:7.
     */
    private val scope = ScopedKey.Scopes(mapOf(MeetingDetailsKey::class.java to "meeting-details-scope:$attendeeId"))

    override fun scopes(): ScopedKey.Scopes = scope

    override fun createView(context: Context): MeetingDateSelectionView =
        MeetingDateSelectionView(context).apply {
            // requireNotNull throws IllegalArgumentException when no service is registered under
            // that scope name.
            val model = MeetingDateSelectionModel(
                    meetingId,
                    attendeeId,
                    requireNotNull(
                            Flow.getService("meeting-details-scope:$attendeeId", context)
                                    as MeetingDetailsScopeModel?
                    )
            )

            val closer = ContextScreenCloser(context)

            presenter = MeetingDateSelectionPresenter(model, closer)
        }

    override fun toString() = "MeetingDateSelection[attendee=$attendeeId]"

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order must match the reads in createFromParcel: meetingId first, then
        // attendeeId.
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

/**
 * Closes the screen by passing a back press to the context's navigation service.
 */
private class ContextScreenCloser(private val context: Context) : ScreenCloser {
    override fun close() {
        context.navigationService().onBackPressed()
    }
}
