/*
 * Contract for deciding on and recording the meetings-time alert for an event.
 */
package com.syrefen.attendees.ui.pager.common

interface MeetingsTimeAlertUseCase {

    suspend fun setMeetingsTimeAlertShown(eventId: Long)

    suspend fun shouldShowMeetingsTimeAlert(eventId: Long): Boolean
}
