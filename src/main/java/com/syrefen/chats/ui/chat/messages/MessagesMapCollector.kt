package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.flow.FlowCollector

internal class MessagesMapCollector(
	private val collector: FlowCollector<MessagesState>,
	private val outer: MessagesMapFlow
) : FlowCollector<MessagesData> {

	/**
	 * Each combined snapshot is turned into one state by the model, one for one.
	 */
	override suspend fun emit(value: MessagesData) = collector.emit(outer.model.createModel(value))
}
