/*
 * Unwraps a model Day into its stored dayTime date.
 */
package com.syrefen.meetings.ui.date

import java.util.Date

internal object DayToDate: (MeetingDateSelectionModel.Day) -> Date {
	override fun invoke(it: MeetingDateSelectionModel.Day) = it.dayTime
}
