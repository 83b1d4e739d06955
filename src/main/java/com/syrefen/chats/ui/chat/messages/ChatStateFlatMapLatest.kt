package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOf

// Without a session a single null state is emitted
internal suspend fun FlowCollector<ChatSession.State?>.chatStateFor(session: ChatSession?) =
	(session?.state ?: flowOf(null)).collect(this)
