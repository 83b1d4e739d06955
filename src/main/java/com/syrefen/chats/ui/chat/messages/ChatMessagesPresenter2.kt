/*
 * Declares the presenter of the chat messages screen: attachView and detachView bracket the view,
 * lifecycle callbacks report when it appears, disappears or is destroyed, and the remaining
 * methods drive navigation, feedback and input.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem
import com.syrefen.downloader.FileDownloader
import com.syrefen.mediapicker.MediaPicker
import kotlinx.coroutines.flow.Flow

interface ChatMessagesPresenter2 {

    fun attachView(view: ChatMessagesView2)

    fun onViewAppeared()
    fun onViewDisappeared()
    fun onViewDestroyed()

    fun openAttachment(attachment: ChatMessages.Attachment)
    fun showImage(url: String)
    fun showDocument(url: String)
    fun openUrl(item: ChatMessageItem.Url)

    /**
     * Has the same Flow of FileDownloader.Status type as the interactor's observeDownloadStatus,
     * so a download can be watched by URL from the screen.
     */
    fun observeDownload(url: String): Flow<FileDownloader.Status>

    fun showMessage(text: String)
    fun showFailure(throwable: Throwable)

    fun scrollToBottom()
    fun scrollTo(id: Int, offset: Int)

    fun setInputText(text: CharSequence)

    fun detachView()
    fun setInputEnabled(enabled: Boolean)

    fun copyToClipboard(text: String)
    fun showTitle(title: String)

    fun showReply(message: ChatMessageItem.RepliedMessage)
    fun showEmptyState()

    fun showMessageMenu(item: ChatMessageItem.ChatUser)
    fun showMediaPreview(media: MediaPicker.Media)

    fun showPicker()
    fun dismissDialog()
    fun copyText(text: String)

    fun openLink(url: String)
}
