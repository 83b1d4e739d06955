/*
 * Presents a MessagesData flow as a Messages flow, and keeps model public so MessagesMapCollector
 * can call createModel for every value.
 */
package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MessagesMapFlow(
	private val messagesData: Flow<ChatMessagesModel.MessagesData>,
	val model: ChatMessagesModel
) : Flow<Messages> {

	override suspend fun collect(collector: FlowCollector<Messages>) =
		messagesData.collect(MessagesMapCollector(collector, this))
}
