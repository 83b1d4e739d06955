/*
 * Holds a throwable and, when run, hands it to the presenter's error reporting.
 */
package com.syrefen.chats.ui.chat.messages

private class ChatMessagesPresenterOnSendMessage121(
    private val presenter: ChatMessagesPresenter,
    private val throwable: Throwable,
) {

    fun run() {
        presenter.reportError(throwable)
    }
}
