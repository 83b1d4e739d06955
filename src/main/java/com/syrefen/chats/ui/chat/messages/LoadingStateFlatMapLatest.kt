/*
 * Pipes one session's loading-state flow into an outer flow collector.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the loading state of the latest emitted session.
 */
internal suspend fun FlowCollector<ChatSession.LoadingState>.loadingStateFlatMapLatest(session: ChatSession) {
    // Suspends until that flow completes or this coroutine is cancelled, re-emitting each value
    // unchanged.
    session.loadingState.collect(this)
}
