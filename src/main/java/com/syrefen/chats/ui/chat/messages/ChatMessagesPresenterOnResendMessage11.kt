/*
 * A no-argument callback that launches a coroutine in the presenter's scope to run the login
 * navigation.
 */
package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.launch

internal class ChatMessagesPresenterOnResendMessage11(
    private val presenter: ChatMessagesPresenter,
) : () -> Unit {

    override fun invoke() {
        presenter.scope.launch {
            ChatMessagesPresenterOnResendMessage111(presenter = presenter).run()
        }
    }
}
