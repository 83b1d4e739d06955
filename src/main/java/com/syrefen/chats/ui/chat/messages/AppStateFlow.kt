/*
 * Chooses the chat-state source for the current app state and forwards it into the given
 * collector. In the foreground it uses the interactor's chat states, which start only after a
 * fixed delay. In the background nothing is emitted.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import com.allenex.syrefen.services.app.AppState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.onStart

internal class AppStateFlow(private val presenter: ChatMessagesPresenter) {

    suspend fun collect(collector: FlowCollector<ChatSession.State>, appState: AppState) {
        val upstream = when (appState) {
            AppState.FOREGROUND -> presenter.interactor.chatState().onStart {
                SessionStateDelay().waitBeforeLoad()
            }

            AppState.BACKGROUND -> emptyFlow()
        }

        upstream.collect(collector)
    }
}
