/*
 * Declares what the chat messages screen can display: progress, errors, empty state, reply and
 * media previews, mention suggestions, the typing indicator and the keyboard. Most members come in
 * show and hide pairs that the caller must balance.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.ui.chat.messages.mentions.Mention
import com.syrefen.mediapicker.MediaPicker
import com.minyushov.adapter.AdapterItem

interface ChatMessagesView2 {

    fun closeScreen()

    fun showProgress()
    fun hideProgress()

    fun showLoadingError()
    fun showNoConnection()
    /**
     * The title defaults to null, so callers may pass only the message.
     */
    fun showError(title: CharSequence? = null, message: CharSequence)

    fun showEmptyState()
    fun hideEmptyState()
    fun hideInvitation()
    fun showRetryButton()
    fun setMentionsEnabled(enabled: Boolean)

    fun setLoadingMore(isLoading: Boolean)

    fun showReplyPreview(message: MessageDetailsView.RepliedMessage)
    fun hideReply()

    fun showAttachmentPicker()
    fun hideAttachmentPicker()
    fun setPickedMedia(media: MediaPicker.Media?)
    fun hideMediaPreview()

    fun setSendButtonEnabled(enabled: Boolean)

    fun showDeleteConfirmation(action: () -> Unit)
    fun showClearConfirmation(action: () -> Unit)

    fun showMentions(mentions: List<Mention>)
    fun hideMentions()

    /**
     * Only this member suspends, so a list update can finish before the caller carries on; force
     * is chosen by the caller.
     */
    suspend fun submitItems(items: List<AdapterItem>, force: Boolean)

    fun scrollToPosition(position: Int)
    fun scrollToEnd()

    fun showReplyBar(reply: RepliedMessage)
    fun clearInputField()

    fun showTypingIndicator()

    fun hideTypingIndicator()

    fun showKeyboard()
    fun hideKeyboard()
    fun setTint(color: Int)
}
