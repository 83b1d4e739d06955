/*
 * Renders one chat message row, with subclasses supplying every child view, and binds its text,
 * reply quote, link preview, attachment, like and send state through the setter methods.
 * bindClickListeners wires listeners once; they read messageId, repliedMessage, previewUrl and
 * attachment when clicked, so rebinding only has to update those fields. File attachments follow a
 * download status Flow collected in a view-owned scope. Collection restarts when the view is
 * attached and is cancelled on detach or when another attachment is bound. Each listener forwards
 * the event through the MessageActions callbacks and does nothing while actions is null.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.syrefen.CoroutineScopes
import com.syrefen.chats.ChatIds
import com.syrefen.chats.ChatMenus
import com.syrefen.chats.ChatStringIds
import com.syrefen.chats.ChatStyles
import com.syrefen.chats.R
import com.syrefen.chats.data.ChatMessage
import com.syrefen.downloader.FileDownloader
import com.syrefen.view.enableLinkMovement
import com.syrefen.view.expandTouchArea
import com.syrefen.view.hideIfVisible
import com.syrefen.view.setIndeterminateHidden
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.allenex.syrefen.ui.common.widget.load
import com.squareup.picasso.Picasso
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Subclasses must return ready views from every abstract property, because the setters and
 * bindClickListeners use them directly.
 */
abstract class ChatMessageView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : LinearLayout(context, attrs, defStyleAttr) {

    abstract val container: ConstraintLayout
    abstract val date: TextView
    abstract val progressView: View
    abstract val errorView: View
    abstract val deleteButton: ImageView
    abstract val replyButton: ImageView
    abstract val likeButton: TextView
    abstract val messageText: TextView

    abstract val replyIndicator: View
    abstract val replyText: TextView
    abstract val replyAuthor: TextView
    abstract val replyImage: ImageView

    abstract val attachedImage: ImageView
    abstract val attachedFileName: TextView
    abstract val attachedFileProgress: CircularProgressIndicator
    abstract val attachedFileAction: ImageButton
    abstract val attachedFileStatus: TextView

    abstract val urlIndicator: View
    abstract val urlProvider: TextView
    abstract val urlTitle: TextView
    abstract val urlDescription: TextView
    abstract val urlThumbnail: ImageView
    abstract val urlPlay: ImageView

    /**
     * Must be assigned before any delete, reply, like or popup menu click, since those handlers
     * read it and an unset lateinit throws.
     */
    lateinit var messageId: String
    var actions: MessageActions? = null

    /**
     * Kept so the shared reply click listener always sends the quote bound most recently.
     */
    private var repliedMessage: ChatMessageItem.RepliedMessage? = null

    /**
     * Null hides the whole reply block and clears the image so a recycled row shows no stale
     * quote.
     */
    fun setRepliedMessage(repliedMessage: ChatMessageItem.RepliedMessage?) {
        this.repliedMessage = repliedMessage
        if (repliedMessage == null) {
            replyAuthor.isGone = true
            replyText.isGone = true
            replyIndicator.isGone = true
            replyImage.isGone = true
            replyImage.setImageDrawable(null)
        } else {
            replyIndicator.isVisible = true
            replyAuthor.isVisible = !repliedMessage.authorName.isBlank()
            replyAuthor.text = repliedMessage.authorName
            replyText.isVisible = true
            replyText.text = repliedMessage.message
            repliedMessage.attachment.let {
                // Cancels any Picasso load still running for this ImageView before it is reused,
                // so an older image cannot land on the new quote.
                Picasso.get().cancelRequest(replyImage)
                if (it == null) {
                    replyImage.isGone = true
                } else {
                    replyImage.isVisible = true
                    if (it.type == ChatMessageItem.RepliedMessage.RepliedAttachment.Type.IMAGE) {
                        replyImage.background = null
                        replyImage.load(
                            url = it.url,
                            placeholderRes = R.drawable.ico_placeholder_image
                        )
                    } else {
                        // Non-image attachments show a fixed background and icon instead of a
                        // loaded preview.
                        replyImage.setBackgroundResource(R.drawable.shape_reply_message_image_bg)
                        replyImage.setImageResource(R.drawable.ico_retry_upload)
                    }
                    // A quote with blank text shows the attachment title instead, so the reply
                    // line is never empty when a file was quoted.
                    if (replyText.text.isBlank()) replyText.text = it.title
                }
            }
        }
    }

    /**
     * Call once per view; later binds only change fields, which the listeners read when clicked.
     */
    fun bindClickListeners() {
        messageText.enableLinkMovement()
        deleteButton.setOnClickListener {
            actions?.onDeleteMessage?.invoke(messageId)
        }
        errorView.setOnClickListener {
            // Closes any menu still open from this view so only one popup is tracked and dismissed
            // later.
            popupMenu?.dismiss()
            val popup = PopupMenu(
                ContextThemeWrapper(context, ChatStyles.popupMenu),
                errorView
            )
            popup.inflate(ChatMenus.menu)
            popup.setOnMenuItemClickListener(MenuItemClickListener(this))
            popup.show()
            popupMenu = popup
        }
        attachedImage.setOnClickListener(imageClickListener)
        val repliedMessageClickListener =
            OnClickListener { actions?.onRepliedMessageClick?.invoke(repliedMessage ?: return@OnClickListener) }
        replyText.setOnClickListener(repliedMessageClickListener)
        replyImage.setOnClickListener(repliedMessageClickListener)
        replyAuthor.setOnClickListener(repliedMessageClickListener)
        // Converts 8 dp to pixels with the system display metrics; at a density of 2.0 this gives
        // 16 px of extra touch area around the reply and delete buttons.
        val touchAreaSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8F,
            Resources.getSystem().displayMetrics
        ).toInt()
        container.expandTouchArea(touchAreaSize, replyButton, deleteButton)

        urlIndicator.setOnClickListener(urlClickListener)
        urlTitle.setOnClickListener(urlClickListener)
        urlDescription.setOnClickListener(urlClickListener)
        urlThumbnail.setOnClickListener(urlClickListener)
        urlProvider.setOnClickListener(urlClickListener)
        urlPlay.setOnClickListener(urlClickListener)
    }

    /**
     * Read by urlClickListener when clicked, so it must match the preview currently shown.
     */
    private var previewUrl: ChatMessageItem.Url? = null

    fun setPreviewUrl(previewUrl: ChatMessageItem.Url?) {
        this.previewUrl = previewUrl
        // Cancelled before both branches so a thumbnail requested for an earlier message cannot
        // appear here.
        Picasso.get().cancelRequest(urlThumbnail)
        if (previewUrl == null) {
            urlIndicator.isGone = true
            urlProvider.isGone = true
            urlTitle.isGone = true
            urlDescription.isGone = true
            urlThumbnail.isGone = true
            urlThumbnail.setImageDrawable(null)
            urlPlay.isGone = true
        } else {
            urlIndicator.isVisible = true
            urlProvider.isVisible = !previewUrl.providerName.isNullOrBlank()
            urlProvider.text = previewUrl.providerName
            urlTitle.isVisible = !previewUrl.title.isNullOrBlank()
            urlTitle.text = previewUrl.title
            urlDescription.isVisible = !previewUrl.description.isNullOrBlank()
            urlDescription.text = previewUrl.description
            urlThumbnail.isVisible = !previewUrl.thumbnailUrl.isNullOrBlank()
            urlThumbnail.load(
                url = previewUrl.thumbnailUrl,
                placeholderRes = R.drawable.ico_placeholder_image,
                onSuccess = { urlPlay.isVisible = previewUrl.type == ChatMessageItem.Url.Type.VIDEO },
                onError = { urlPlay.isGone = true }
            )
        }
    }

    private var popupMenu: PopupMenu? = null

    private var attachment: ChatMessageItem.Attachment? = null

    /**
     * Resets every attachment widget and stops the previous status collection first, so a recycled
     * row never shows another message's file or progress.
     */
    fun setAttachment(attachment: ChatMessageItem.Attachment?) {
        this.attachment = attachment
        // Captured before hiding so the parent relayouts only when the image really goes away.
        val wasImageVisible = attachedImage.isVisible
        attachedImage.isGone = true
        attachedImage.setImageDrawable(null)
        attachedFileName.isGone = true
        attachedFileAction.isGone = true
        attachedFileAction.setOnClickListener(null)
        attachedFileProgress.isGone = true
        attachedFileStatus.isGone = true
        attachedFileStatus.text = null
        // Stops the collector of the previous attachment before attachmentStatus is replaced.
        scope.coroutineContext.cancelChildren()
        attachmentStatus = null
        if (attachment != null) {
            when (attachment) {
                is ChatMessageItem.Attachment.ImageAttachment -> {
                    attachedImage.isVisible = true
                    val image = attachment
                    attachedImage.load(
                        url = image.url,
                        placeholderRes = R.drawable.ico_placeholder_image,
                        centerInside = false,
                        fit = image.fit,
                        centerCrop = image.fit
                    )
                    val imageWidth = image.width
                    val imageHeight = image.height
                    // Explicit size is applied only when both dimensions are known; otherwise the
                    // layout params from the previous bind stay.
                    if (imageWidth != null && imageHeight != null) {
                        attachedImage.updateLayoutParams {
                            width = imageWidth
                            height = imageHeight
                        }
                        // The parent is asked to relayout because changing the image size alters
                        // the size of the bubble.
                        attachedImage.parent.requestLayout()
                    }
                }
                is ChatMessageItem.Attachment.FileAttachment -> {
                    attachedFileName.isVisible = !attachment.title.isBlank()
                    attachedFileName.text = attachment.title
                    attachedFileAction.isVisible = true
                    // Status is looked up by URL; with no actions or provider it stays null, so
                    // the action button shows but has no click listener.
                    attachmentStatus = actions?.attachmentStatusProvider?.invoke(attachment.url)
                    observeAttachmentStatus()
                }
            }
        } else {
            if (wasImageVisible) attachedImage.parent.requestLayout()
        }
    }

    private val imageClickListener = OnClickListener {
        // Shared by the attached image and by the file action button in idle, completed, canceled
        // and error states, so each of those taps reports the whole attachment.
        actions?.onAttachmentClick?.invoke(attachment ?: return@OnClickListener)
    }

    private val fileActionClickListener = OnClickListener {
        // Sends only the attachment URL, which is the same key used to look up its status.
        actions?.onAttachmentCancelClick?.invoke(attachment?.url ?: return@OnClickListener)
    }

    private var attachmentStatus: Flow<FileDownloader.Status>? = null

    private val replyClickListener = OnClickListener {
        actions?.onReplyMessage?.invoke(messageId)
    }
    private val likeClickListener: OnClickListener = OnClickListener {
        actions?.onLikeMessage?.invoke(messageId)
    }

    private val urlClickListener: OnClickListener = OnClickListener {
        actions?.onPreviewClick?.invoke(previewUrl ?: return@OnClickListener)
    }

    /**
     * Sets the text of the date view; the parameter has the same name as the property, so the view
     * is reached through this.
     */
    fun setDate(date: String?) {
        this.date.text = date
    }

    fun setMessage(message: CharSequence) {
        // A blank message hides the text view, as for messages that only carry an attachment.
        messageText.isVisible = !message.isBlank()
        messageText.text = message
    }

    fun setCanDelete(canDelete: Boolean) {
        deleteButton.isVisible = canDelete
        // Disabled as well as hidden so the touch area expanded around it cannot trigger a delete.
        deleteButton.isEnabled = canDelete
    }

    fun setLikeState(count: String, isLiked: Boolean) {
        likeButton.isActivated = isLiked
        likeButton.text = count
    }

    /**
     * Send state decides progress, error and reply visibility first; canLike and canReply then
     * override it, so they always win.
     */
    fun updateStatus(status: ChatMessage.Status, canLike: Boolean, canReply: Boolean) {
        when (status) {
            ChatMessage.Status.PENDING -> {
                progressView.isVisible = true
                // INVISIBLE rather than GONE keeps the row width steady as the state moves between
                // pending, error and synced.
                errorView.isInvisible = true
                replyButton.isInvisible = true
                replyButton.setOnClickListener(null)
                // Likes and replies are accepted only once the message is synced.
                likeButton.setOnClickListener(null)
            }
            ChatMessage.Status.ERROR -> {
                progressView.isInvisible = true
                errorView.isVisible = true
                replyButton.isInvisible = true
                replyButton.setOnClickListener(null)
                likeButton.setOnClickListener(null)
            }
            ChatMessage.Status.SYNCED -> {
                progressView.isInvisible = true
                errorView.isInvisible = true
                replyButton.isVisible = true
                replyButton.setOnClickListener(replyClickListener)
                likeButton.setOnClickListener(likeClickListener)
            }
        }
        // Reset to visible because an earlier bind of this recycled view may have hidden it.
        likeButton.isVisible = true
        if (!canLike) {
            likeButton.isGone = true
            likeButton.setOnClickListener(null)
        }
        if (!canReply) {
            replyButton.isGone = true
            replyButton.setOnClickListener(null)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts collecting the stored status flow, which was cancelled when the view was
        // detached.
        observeAttachmentStatus()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the child coroutines are cancelled; the scope's job stays active, so the scope can
        // be used again after the view is reattached.
        scope.coroutineContext.cancelChildren()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        if (visibility != View.VISIBLE) {
            // Keeps a popup from staying open over a window that is no longer visible.
            popupMenu?.dismiss()
        }
    }

    private fun observeAttachmentStatus() {
        // Cancels any earlier collector so only one coroutine updates these widgets at a time.
        scope.coroutineContext.cancelChildren()
        attachmentStatus?.onEach {
            when (it) {
                is FileDownloader.Status.Idle, is FileDownloader.Status.Completed -> {
                    // After a download finishes or before it starts, the button opens the
                    // attachment through onAttachmentClick.
                    attachedFileAction.setOnClickListener(imageClickListener)
                    attachedFileAction.setImageResource(R.drawable.ico_download)
                    attachedFileStatus.isGone = true
                    attachedFileStatus.text = null
                    attachedFileProgress.hide()
                }
                is FileDownloader.Status.Paused -> {
                    // While paused or running the same button cancels the download by its URL.
                    attachedFileAction.setOnClickListener(fileActionClickListener)
                    attachedFileAction.setImageResource(R.drawable.ico_cancel_download)
                    attachedFileStatus.isVisible = true
                    attachedFileStatus.setText(ChatStringIds.paused)
                    attachedFileProgress.setIndeterminateHidden(true)
                    attachedFileProgress.show()
                }
                is FileDownloader.Status.Running -> {
                    attachedFileAction.setOnClickListener(fileActionClickListener)
                    attachedFileAction.setImageResource(R.drawable.ico_cancel_download)
                    attachedFileStatus.isVisible = true
                    attachedFileStatus.setText(ChatStringIds.downloading)

                    val percentage = it.percentage
                    // Only a positive percentage gives a determinate bar, for example 42 shows 42
                    // percent with animation; null or 0 falls back to the indeterminate setting.
                    if (percentage != null && percentage > 0) {
                        attachedFileProgress.isIndeterminate = false
                        attachedFileProgress.setProgressCompat(percentage, true)
                    } else {
                        attachedFileProgress.setIndeterminateHidden(true)
                    }

                    attachedFileProgress.show()
                }
                is FileDownloader.Status.Canceled, is FileDownloader.Status.Error -> {
                    // After a cancel or an error the retry icon is shown, and tapping it asks for
                    // the attachment again.
                    attachedFileAction.setOnClickListener(imageClickListener)
                    attachedFileAction.setImageResource(R.drawable.ico_retry_upload)
                    attachedFileStatus.isGone = true
                    attachedFileStatus.text = null
                    attachedFileProgress.hideIfVisible()
                }
            }
        }?.launchIn(scope)
    }

    /**
     * Owned by this view; every status collector is launched here so that cancelChildren can stop
     * them all.
     */
    private val scope = CoroutineScopes.createIoScope()

    /**
     * Maps the error popup's resend and delete items to the callbacks for the current messageId.
     */
    private class MenuItemClickListener(private val view: ChatMessageView) : PopupMenu.OnMenuItemClickListener {

        override fun onMenuItemClick(item: MenuItem): Boolean {
            when (item.itemId) {
                ChatIds.resend -> view.actions?.onResendMessage?.invoke(view.messageId)
                ChatIds.delete -> view.actions?.onDeleteMessage?.invoke(view.messageId)
            }
            // Returns true for every item, including ids that match neither branch, so the click
            // is always treated as handled.
            return true
        }
    }
}
