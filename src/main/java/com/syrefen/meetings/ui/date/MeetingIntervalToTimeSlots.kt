/*
 * Expands one meeting interval into time slots: it starts at the interval start, ShiftBy gives
 * each next start, FitsBeforeEnd stops the run, and SlotStatusAt assigns each slot a status.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.api.mobile.entities.MeetingInterval

internal class MeetingIntervalToTimeSlots(
	private val data: MeetingDateSelectionModel.LoadedApiData,
	private val model: MeetingDateSelectionModel
) : (MeetingInterval) -> Sequence<MeetingDateSelectionModel.TimeSlot> {

	override fun invoke(interval: MeetingInterval): Sequence<MeetingDateSelectionModel.TimeSlot> {

		val start = interval.startTime?.time
		val end = interval.endTime?.time
		val meetingDuration = data.meetingDuration

		// A missing meeting duration or either missing bound yields no slots.
		return if (meetingDuration == null || start == null || end == null) {
			emptySequence()
		}
		else {
			// The sequence is lazy, so SlotStatusAt's cache writes happen only as slots are
			// consumed.
			generateSequence(start, ShiftBy(data))
				.takeWhile(FitsBeforeEnd(data, end))
				.map(SlotStatusAt(data, model))
		}
	}
}
