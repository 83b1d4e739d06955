package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.transformLatest

internal suspend fun FlowCollector<ChatMessagesState>.messagesFlatMapLatest(
  roomId: String?,
  model: ChatMessagesModel
) {

  with(model) {
    if (roomId == null) {
      flowOf(ChatMessagesState())
        .collect(this@messagesFlatMapLatest)
    } else {
      profileFlow()
        .filterNotNull()
        .transformLatest { profile -> messagesTransform(profile, roomId) }
        .runningReduce(::mergeMessagesData)
        .chatMessagesFlow(model)
        .collect(this@messagesFlatMapLatest)
    }
  }
}
