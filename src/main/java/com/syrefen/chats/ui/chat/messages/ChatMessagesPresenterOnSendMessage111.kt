/*
 * A suspending step that opens login through the presenter's auth navigator.
 */
package com.syrefen.chats.ui.chat.messages

internal class ChatMessagesPresenterOnSendMessage111(
    private val presenter: ChatMessagesPresenter,
) {

    suspend fun run() {
        presenter.authNavigator.showLogin()
    }
}
