/*
 * Turns an attendee id into avatar states. The id -1, which AttendeeAvatarIds emits for an
 * uncached slot, gives only Hidden; any other id streams that attendee's header through
 * AttendeeAvatarFlow.
 */
package com.syrefen.meetings.ui.date

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

suspend fun FlowCollector<AvatarState>.collectAvatar(
	model: MeetingDateSelectionModel,
	attendeeId: Long
) {
	(
		if (attendeeId == -1L) {
			flowOf(AvatarState.Hidden)
		}
		else {

			val flow = model.attendeesRepository.observeAttendeeHeader(model.profileId, attendeeId)

			AttendeeAvatarFlow(flow)
		}
	)
		.collect(this)
}
