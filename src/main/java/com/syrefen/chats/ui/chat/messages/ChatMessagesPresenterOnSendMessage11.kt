/*
 * A callback that, when invoked, starts a coroutine in the presenter's scope, which opens the
 * login screen.
 */
package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.launch

internal class ChatMessagesPresenterOnSendMessage11(
    private val presenter: ChatMessagesPresenter,
) : () -> Unit {

    override fun invoke() {
        presenter.scope.launch {
            ChatMessagesPresenterOnSendMessage111(presenter = presenter).run()
        }
    }
}
