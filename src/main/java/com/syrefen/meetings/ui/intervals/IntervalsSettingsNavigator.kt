/*
 * A Flow-backed IntervalsNavigator. Opening interval selection pushes a
 * MeetingsIntervalSelectionScreen carrying the scope id, the meeting id and the optional
 * preselected range, while close defers to the navigation service's back handling.
 */
package com.syrefen.meetings.ui.intervals

import android.content.Context
import android.os.Parcelable
import app.flow.services.navigationService
import com.syrefen.meetings.ui.interval.MeetingsIntervalSelectionScreen
import flow.Flow
import flow.Direction
import java.util.Date

internal class IntervalsSettingsNavigator(

    private val context: Context,

    private val scopeId: Long,

    private val backKey: Parcelable?

) : IntervalsNavigator {

    override fun openIntervalSelection(meetingId: Long, selectedStart: Date?, selectedEnd: Date?) {

        Flow.get(context).set(

            MeetingsIntervalSelectionScreen(
                scopeId,
                meetingId,
                selectedStart,
                selectedEnd
            )

        )

    }

    override fun goBack() {

        // When a back key was given, it replaces the current top key with a forward transition
        // instead of popping; without one, goBack acts exactly like close.
        if (backKey != null) {
            Flow.get(context).replaceTop(backKey, Direction.FORWARD)
        } else {
            context.navigationService().onBackPressed()
        }

    }

    override fun close() {

        context.navigationService().onBackPressed()

    }

}
