/*
 * Wraps a date as a Day, flagged when it equals the selected day.
 */
package com.syrefen.meetings.ui.date

import java.util.Date

internal class DateToDay(
	private val model: MeetingDateSelectionModel
): (Date) -> Day {

	override fun invoke(it: Date) = Day(it, it == model.selectedDay.value?.day)
}
