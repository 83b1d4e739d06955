package com.syrefen.meetings.ui.intervals

import android.content.Context
import android.os.Parcelable
import services.navigationService
import com.syrefen.meetings.ui.interval.MeetingIntervalSelectionScreen
import flow.Direction
import java.util.Date

/**
 * Opens interval selection in the same scope, and goes back either to a stored key or through the
 * system back action.
 */
internal class IntervalsSettingsNavigator(

    private val context: Context,

    private val scopeId: Long,

    private val backKey: Parcelable?

) : IntervalsNavigator {

    override fun openIntervalSelection(meetingId: Long, selectedStart: Date?, selectedEnd: Date?) {

        flow.b_2.a(context).o(

            MeetingIntervalSelectionScreen(
                scopeId,
                meetingId,
                selectedStart,
                selectedEnd
            )

        )

    }

    /**
     * With a stored back key, navigation moves forward to it instead of popping the stack.
     */
    override fun goBack() {

        if (backKey != null) {
            flow.b_2.a(context).n(backKey, Direction.FORWARD)
        } else {
            context.navigationService.onBackPressed()
        }

    }

    /**
     * Always uses the system back action and ignores backKey.
     */
    override fun close() {

        context.navigationService.onBackPressed()

    }

}
