/*
 * Converts each event settings value to its event color and emits that Int to the wrapped
 * collector, one for one.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.eventColor
import kotlinx.coroutines.flow.FlowCollector

internal class AccentColorMapCollector(
	private val collector: FlowCollector<Int>,
	private val outer: AccentColorMapFlow
) : FlowCollector<EventSettings> {

	override suspend fun emit(value: EventSettings) = collector.emit(value.eventColor())
}
