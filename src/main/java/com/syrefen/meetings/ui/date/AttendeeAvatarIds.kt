/*
 * Maps each emitted Time to the attendee id that SlotStatusAt cached under its time value, or -1
 * when no attendee was recorded.
 */
package com.syrefen.meetings.ui.date

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class AttendeeAvatarIds(
	private val source: Flow<Time>,
	private val model: MeetingDateSelectionModel
): Flow<Long> {

	override suspend fun collect(collector: FlowCollector<Long>) {

		source.collect {

			collector.emit(model.cache[it.time.time] ?: -1L)
		}
	}
}
