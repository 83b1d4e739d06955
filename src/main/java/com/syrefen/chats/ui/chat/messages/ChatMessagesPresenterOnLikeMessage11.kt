/*
 * Passes the held throwable to the presenter's error reporting when run.
 */
package com.syrefen.chats.ui.chat.messages

private class ChatMessagesPresenterOnLikeMessage11(
    private val presenter: ChatMessagesPresenter,
    private val throwable: Throwable,
) {

    fun run() {
        presenter.reportError(throwable)
    }
}
