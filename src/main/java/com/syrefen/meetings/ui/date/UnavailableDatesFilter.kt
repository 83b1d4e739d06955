/*
 * Keeps every slot unless unavailable dates are HIDDEN. In that case only AVAILABLE and
 * AVAILABLE_CURRENT_MEETING slots pass, so an UNAVAILABLE_BY_USER slot is dropped.
 */
package com.syrefen.meetings.ui.date

internal class UnavailableDatesFilter(
	private val unavailableDatesVisibility: MeetingDateSelection.UnavailableDates
): (MeetingDateSelectionModel.TimeSlot) -> Boolean {

	override fun invoke(it: MeetingDateSelectionModel.TimeSlot): Boolean {
		return unavailableDatesVisibility != MeetingDateSelection.UnavailableDates.HIDDEN ||
			it.status == MeetingDateSelection.Status.AVAILABLE ||
			it.status == MeetingDateSelection.Status.AVAILABLE_CURRENT_MEETING
	}
}
