/*
 * Adapts a Time collector by passing only each Time's status downstream.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.meetings.ui.date.MeetingDateSelection.Status
import kotlinx.coroutines.flow.FlowCollector

class TimeSlotStatusCollector(
	private val collector: FlowCollector<Status>
): FlowCollector<Time> {

	override suspend fun emit(value: Time) {
		collector.emit(value.status)
	}
}
