/*
 * Navigation contract for the intervals screens: open interval selection, go back, or close.
 */
package com.syrefen.meetings.ui.intervals

import java.util.Date

internal interface IntervalsNavigator {

    fun openIntervalSelection(meetingId: Long, selectedStart: Date? = null, selectedEnd: Date? = null)

    fun goBack()

    fun close()

}
