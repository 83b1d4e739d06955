/*
 * Exposes a settings flow as a flow of accent colors, since each collect runs the settings through
 * a new AccentColorMapCollector.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.api.content.entities.EventSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class AccentColorMapFlow(private val settings: Flow<EventSettings>) : Flow<Int> {

	override suspend fun collect(collector: FlowCollector<Int>) = settings.collect(AccentColorMapCollector(collector, this))
}
