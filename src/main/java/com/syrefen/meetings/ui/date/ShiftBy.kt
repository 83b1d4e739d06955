/*
 * Steps slot starts forward by the meeting duration. A null duration counts as 0, so the same time
 * comes back.
 */
package com.syrefen.meetings.ui.date

/**
 * The start of the next slot: a meeting duration later.
 */
internal class ShiftBy(
	private val data: MeetingDateSelectionModel.LoadedApiData
) : (Long) -> Long {
	override fun invoke(time: Long): Long = time + (data.meetingDuration ?: 0)
}
