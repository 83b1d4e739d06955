/*
 * Hands one send failure to the presenter's error reporting.
 */
package com.syrefen.chats.ui.chat.messages

internal class ReportSendError(
    private val presenter: ChatMessagesPresenter,
    private val throwable: Throwable
) {
    fun run() {
        presenter.reportError(throwable)
    }
}
