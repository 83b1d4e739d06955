/*
 * Filters a chat-state flow down to STARTED states and drops every other state. Each collect call
 * starts its own upstream collection.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StartedStateFlow(
    private val upstream: Flow<ChatSession.State>
) : Flow<ChatSession.State> {

    override suspend fun collect(collector: FlowCollector<ChatSession.State>) {
        upstream.collect { state ->
            if (state == ChatSession.State.STARTED) {
                collector.emit(state)
            }
        }
    }
}
