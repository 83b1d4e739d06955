/*
 * Checks a picked media item's size against the interactor's limit. An oversized item only
 * produces an error dialog. Otherwise the item is saved, shown in the view and stored in the
 * presenter's pickedMedia state.
 */
package com.syrefen.chats.ui.chat.messages

import android.text.format.Formatter
import com.syrefen.chats.ChatStrings
import com.syrefen.mediapicker.MediaPicker
import java.util.concurrent.CancellationException

internal class ChatMessagesPresenterOnMediaPicked1(
    private val media: MediaPicker.Media,
    private val presenter: ChatMessagesPresenter,
) {

    suspend fun run() {
        try {
            val mediaSize = media.size
            val maxSize = presenter.interactor.getMaxMediaSize()

            // A null size skips the check, so media of unknown size goes straight to saving.
            if (mediaSize != null && mediaSize > maxSize) {
                // With no attached view, the oversized media is dropped without any message.
                val view = presenter.view ?: return

                view.showError(
                    title = presenter.context.getString(ChatStrings.chat_attachment_error),
                    message = presenter.context.getString(
                        ChatStrings.chat_attachment_error_too_large,
                        Formatter.formatShortFileSize(presenter.context, maxSize),
                    ),
                )

                return
            }

            val pickedMedia = presenter.interactor.savePickedMedia(media = media)
            presenter.view?.setPickedMedia(pickedMedia)
            presenter.pickedMedia.value = pickedMedia
        }
        catch (e: CancellationException) {
            throw e
        }
        catch (e: Throwable) {
            // Any other failure, from the limit lookup or the save, shows a generic attachment
            // error.
            presenter.view?.showError(
                message = presenter.context.getString(ChatStrings.chat_attachment_error),
            )
        }
    }
}
