/*
 * Turns each MessagesData into Messages through the outer flow's model and emits the result to the
 * wrapped collector.
 */
package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.flow.FlowCollector

internal class MessagesMapCollector(
	private val collector: FlowCollector<Messages>,
	private val outer: MessagesMapFlow
) : FlowCollector<ChatMessagesModel.MessagesData> {

	override suspend fun emit(value: ChatMessagesModel.MessagesData) = collector.emit(outer.model.createModel(value))
}
