/*
 * Builds meeting screen keys and opens screens by setting a key on the Flow navigator obtained
 * from the given Context. Both open methods need a Context that Flow can resolve.
 */
package com.syrefen.meetings

import android.content.Context
import android.os.Parcelable
import com.syrefen.TimeSettingsNavigator
import com.syrefen.meetings.ui.details.MeetingDetailsKey
import com.syrefen.meetings.ui.intervals.IntervalsSettingsKey
import com.syrefen.meetings.ui.list.MeetingsKey
import flow.Flow

internal class MeetingsNavigator: TimeSettingsNavigator {
    override fun createMeetingKey(eventId: Long, attendeeId: Long, id: Long?, action: MeetingAction): MeetingDetailsKey =
            MeetingDetailsKey(eventId, attendeeId, id, action)

    override fun createKey(eventId: Long): MeetingsKey = MeetingsKey(eventId)

    override fun openTimeSettings(context: Context, eventId: Long, backKey: Parcelable?) {
        // The optional backKey travels inside the key along with the event id.
        Flow.get(context).set(IntervalsSettingsKey(eventId, backKey))
    }

    override fun openMeetingAction(context: Context, eventId: Long, attendeeId: Long, id: Long?, action: MeetingAction) {
        // Reuses createMeetingKey so opened keys match the keys built for other callers.
        Flow.get(context).set(createMeetingKey(eventId, attendeeId, id, action))
    }
}
