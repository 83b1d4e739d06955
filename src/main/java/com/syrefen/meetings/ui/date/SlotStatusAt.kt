/*
 * Decides the status of one slot start time against the loaded scheduled and unavailable
 * intervals. It also records in the model cache the attendee of any user meeting that covers the
 * slot.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.api.mobile.entities.MeetingScheduledInterval
import com.syrefen.meetings.ui.date.MeetingDateSelection.Status

internal class SlotStatusAt(
	private val data: MeetingDateSelectionModel.LoadedApiData,
	private val model: MeetingDateSelectionModel
): (Long) -> MeetingDateSelectionModel.TimeSlot {

	override fun invoke(startTime: Long): MeetingDateSelectionModel.TimeSlot {

		// Only the first user meeting that covers the start is used, both for the cache and for
		// the edit check.
		val myMeeting: MeetingScheduledInterval? = data.userScheduledIntervals
			.firstOrNull { model.isWithinRange(startTime, it.startTime, it.endTime) }

		val myMeetingAttendeeId = myMeeting?.attendeeId

		myMeetingAttendeeId?.apply {
			model.cache[startTime] = myMeetingAttendeeId
		}

		//если время слота совпадает с товей бронью - то можно кликнуть, чтобы отредактировать ее
		if (myMeetingAttendeeId != null && myMeetingAttendeeId == model.meetingId) {
			return MeetingDateSelectionModel.TimeSlot(startTime, Status.AVAILABLE_CURRENT_MEETING)
		}

		// Checks run in priority order, so a slot inside both an attendee meeting and a
		// user-unavailable interval becomes MEETING_SCHEDULED_BY_ATTENDEE.
		val status = when {
			data.attendeeScheduledIntervals.any { model.isWithinRange(startTime, it.startTime, it.endTime) } ->
				Status.MEETING_SCHEDULED_BY_ATTENDEE

			myMeeting != null ->
				Status.MEETING_SCHEDULED_BY_USER

			data.attendeeUnavailableIntervals.any { model.isWithinRange(startTime, it.startTime, it.endTime) } ->
				Status.UNAVAILABLE_BY_ATTENDEE

			data.userUnavailableIntervals.any { model.isWithinRange(startTime, it.startTime, it.endTime) } ->
				Status.UNAVAILABLE_BY_USER

			else ->
				Status.AVAILABLE
		}

		return MeetingDateSelectionModel.TimeSlot(startTime, status)
	}
}
