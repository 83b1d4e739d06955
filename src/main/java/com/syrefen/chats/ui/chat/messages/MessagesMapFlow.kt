package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes model so the collector can build a state for each data item.
 */
internal class MessagesMapFlow(
	private val messagesData: Flow<MessagesData>,
	val model: ChatMessagesModel
) : Flow<MessagesState> {

	override suspend fun collect(collector: FlowCollector<MessagesState>) =
		messagesData.collect(MessagesMapCollector(collector, this))
}
