/*
 * Sends one message through the presenter's interactor. Any failure other than cancellation
 * becomes a log line plus an error report through ReportSendError.
 */
package com.syrefen.chats.ui.chat.messages

import app.log.Logger2
import com.syrefen.mediapicker.MediaPicker
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SendMessageCoroutine(
    private val presenter: ChatMessagesPresenter,
    private val text: CharSequence,
    private val reply: String?,
    private val attachment: MediaPicker.Media?
) {
    suspend fun run() {
        try {
            presenter.interactor.sendMessage(text, reply, attachment)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            Logger2.info("ChatMessages", "Unable to send a message: ${error.message}")
            // Failure is reported on the main thread
            withContext(Dispatchers.Main) {
                ReportSendError(presenter, error).run()
            }
        }
    }
}
