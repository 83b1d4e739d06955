/*
 * Deletes one message through the presenter's interactor. On failure, it logs the id and error
 * text, then reports the throwable on the main dispatcher.
 */
package com.syrefen.chats.ui.chat.messages

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger2.info
import java.util.concurrent.CancellationException

private class ChatMessagesPresenterOnDeleteMessage11(
    private val presenter: ChatMessagesPresenter,
    private val messageId: String,
) {

    suspend fun run() {
        try {
            presenter.interactor.deleteMessage(messageId)
        }
        catch (e: CancellationException) {
            // Cancellation is rethrown so that the coroutine stops. Otherwise the catch below
            // would treat it as a delete error.
            throw e
        }
        catch (e: Throwable) {
            info("ChatMessages", "Unable to delete message $messageId: ${e.message}")

            // The error is reported on the main thread
            withContext(Dispatchers.Main) {
                ChatMessagesPresenterOnDeleteMessage111(presenter = presenter, throwable = e).run()
            }
        }
    }
}
