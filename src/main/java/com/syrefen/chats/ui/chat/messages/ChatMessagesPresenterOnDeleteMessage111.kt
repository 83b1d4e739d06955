/*
 * Forwards one throwable to the presenter's error reporting when run is called.
 */
package com.syrefen.chats.ui.chat.messages

internal class ChatMessagesPresenterOnDeleteMessage111(
    private val presenter: ChatMessagesPresenter,
    private val throwable: Throwable,
) {

    fun run() {
        presenter.reportError(throwable)
    }
}
