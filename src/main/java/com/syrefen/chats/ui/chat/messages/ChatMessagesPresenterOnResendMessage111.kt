/*
 * Running it asks the presenter's auth navigator to show login.
 */
package com.syrefen.chats.ui.chat.messages

internal class ChatMessagesPresenterOnResendMessage111(
    private val presenter: ChatMessagesPresenter,
) {

    suspend fun run() {
        presenter.authNavigator.showLogin()
    }
}
