/*
 * A slot predicate in which a null meeting duration counts as 0. So with end 600, a start of 600
 * still fits.
 */
package com.syrefen.meetings.ui.date

/**
 * Whether a slot starting at a time ends by [end], a meeting duration later.
 */
internal class FitsBeforeEnd(
	private val data: MeetingDateSelectionModel.LoadedApiData,
	private val end: Long
) : (Long) -> Boolean {
	override fun invoke(time: Long): Boolean = time + (data.meetingDuration ?: 0) <= end
}
