/*
 * Opens location editing by giving a MeetingLocationEditKey with the meeting id to the Flow
 * instance found from the context.
 */
package com.syrefen.meetings.ui.locations.list

import android.content.Context
import com.syrefen.meetings.ui.locations.local.MeetingLocationEditKey
import flow.Flow

internal class LocationEditRouterImpl(private val context: Context) : LocationEditRouter {

    override fun openLocationEdit(meetingId: Long) {
        Flow.get(context).set(MeetingLocationEditKey(meetingId))
    }
}
