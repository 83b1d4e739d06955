/*
 * Shows a quoted reply above the message input: the replied message's author, text, date and an
 * optional image or file attachment. bind copies a RepliedMessage into the views and records the
 * message id, the attachment and, for files, a download-status flow. Nothing collects that flow
 * until onAttachedToWindow, which launches it on a shared coroutine scope. onDetachedFromWindow
 * cancels that collection, and so does every rebind. The action button then switches among retry,
 * cancel and download modes from each status. Click callbacks read the stored id and attachment
 * when tapped, so they always act on the latest bind.
 */
package com.syrefen.chats.ui.chat.messages

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import app.ui.binding.InputBarBinding
import com.syrefen.CoroutineScopes
import com.syrefen.chats.ChatResources
import com.syrefen.chats.ChatStyles
import com.syrefen.downloader.FileDownloader
import com.syrefen.view.enableLinkMovement
import com.syrefen.view.expandParentTouchArea
import com.syrefen.view.hideIfVisible
import com.syrefen.view.setIndeterminateHidden
import com.allenex.syrefen.ui.common.widget.load
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class MessageDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(ContextThemeWrapper(context, ChatStyles.MESSAGE_DETAILS), attrs, defStyleAttr) {

    /**
     * The binding is inflated with this view as its parent, using the themed context from the
     * constructor, so the input-bar views are placed inside this LinearLayout.
     */
    private val binding = InputBarBinding.inflate(LayoutInflater.from(this.context), this)

    /**
     * Stays null until the first bind, so the reply click is a no-op before then.
     */
    private var messageId: String? = null
    private var attachment: RepliedMessage.RepliedAttachment? = null
    private var attachmentStatus: Flow<FileDownloader.Status>? = null

    /**
     * One scope is shared by attachment(), onAttachedToWindow and onDetachedFromWindow. Only its
     * children are cancelled, never the scope itself, so later launches still work.
     */
    private val scope = CoroutineScopes.createIoScope()

    var onReplyClick: ((messageId: String) -> Unit)? = null
    var onAttachmentClick: ((RepliedMessage.RepliedAttachment) -> Unit)? = null
    var onAttachmentCancelClick: ((url: String) -> Unit)? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        binding.charCountText.enableLinkMovement()
        binding.sendButton.expandParentTouchArea(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        )
        binding.sendButton.setOnClickListener { messageId?.let { onReplyClick?.invoke(it) } }
    }

    /**
     * The attachment is reset and rebuilt before the date is set, so a rebind never shows the
     * previous message's file or image state.
     */
    fun bind(repliedMessage: RepliedMessage, statusProvider: (String) -> Flow<FileDownloader.Status>) {
        messageId = repliedMessage.messageId
        binding.hintText.text = repliedMessage.authorName
        message = repliedMessage.message
        attachment(repliedMessage.attachment, statusProvider)
        date = repliedMessage.dateText
    }

    /**
     * Each bind first clears the previous attachment's views, stored attachment and status
     * collection, so rebinding from a file to no attachment leaves no old file view or click target.
     */
    private fun attachment(repliedAttachment: RepliedMessage.RepliedAttachment?, statusProvider: (String) -> Flow<FileDownloader.Status>) {
        attachment = null
        attachmentStatus = null
        scope.coroutineContext.cancelChildren()
        binding.attachmentIcon.isVisible = false
        binding.counterText.isVisible = false
        binding.backButton.isVisible = false
        binding.sendProgress.hide()
        when {
            // Everything was already hidden above, so a reply without an attachment only keeps
            // attachment null.
            repliedAttachment == null -> binding.attachmentIcon.isVisible = false
            else -> {
                attachment = repliedAttachment

                if (repliedAttachment.type == RepliedMessage.RepliedAttachment.Type.IMAGE) {
                    // A blank URL leaves the image hidden, but it is still loaded and sized below.
                    binding.attachmentIcon.isVisible = repliedAttachment.url.isNotBlank()

                    // A null fit counts as true, giving centerCrop with fit. An explicit false
                    // gives centerInside with no fit.
                    val cropToFit = repliedAttachment.fit ?: true
                    binding.attachmentIcon.load(
                        repliedAttachment.url,
                        centerCrop = cropToFit,
                        centerInside = !cropToFit,
                        fit = cropToFit
                    )
                    // With known dimensions the image is sized once, at the next layout (or now
                    // if the view is laid out already); the listener removes itself after it runs.
                    if (repliedAttachment.width != null && repliedAttachment.height != null) {
                        doOnLayout {
                            binding.attachmentIcon.updateLayoutParams<ViewGroup.LayoutParams> {
                                // Both values are used as raw layout-param sizes, in pixels, and
                                // only when both are non-null.
                                width = repliedAttachment.width
                                height = repliedAttachment.height
                            }
                        }
                    }
                } else {
                    // An empty or whitespace-only file name hides the label, while the action
                    // button stays visible.
                    binding.counterText.isVisible = repliedAttachment.fileName.isNotBlank()
                    binding.counterText.text = repliedAttachment.fileName
                    binding.backButton.isVisible = true

                    // Only file attachments get a status flow, so image replies never change the
                    // action button.
                    attachmentStatus = statusProvider(repliedAttachment.url)
                }
            }
        }
    }

    /**
     * The getter reads back whatever text the caption view currently holds.
     */
    private var date: String
        get() = binding.captionText.text.toString()
        set(value) {
            binding.captionText.text = value
        }

    private var message: CharSequence
        get() = binding.charCountText.text
        set(value) {
            // A blank message hides the text view instead of leaving an empty gap.
            binding.charCountText.isVisible = value.isNotBlank()
            binding.charCountText.text = value
        }

    /**
     * Both listeners read attachment when clicked. After a reset to null they do nothing, and the
     * cancel listener passes only the URL.
     */
    private val attachmentClickListener = OnClickListener { attachment?.let { onAttachmentClick?.invoke(it) } }
    private val cancelClickListener = OnClickListener { attachment?.let { onAttachmentCancelClick?.invoke(it.url) } }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Collection runs on the scope from CoroutineScopes.createIoScope only while the view is
        // attached: onDetachedFromWindow cancels it, and each attach starts it again.
        attachmentStatus?.onEach { status ->
            when (status) {
                is FileDownloader.Status.Canceled -> {
                    // Canceled and Error both show retry and route the tap to onAttachmentClick,
                    // the same callback that starts a download.
                    binding.backButton.setOnClickListener(attachmentClickListener)
                    binding.backButton.setImageResource(ChatResources.ICON_RETRY)
                    binding.sendProgress.hideIfVisible()
                }
                is FileDownloader.Status.Running -> {
                    binding.backButton.setOnClickListener(cancelClickListener)
                    binding.backButton.setImageResource(ChatResources.ICON_ACTIVE)

                    val percent = status.percentage
                    // A percentage of 0 or null shows indeterminate progress. For example, 40
                    // switches to determinate mode and animates the bar to 40.
                    if (percent != null && percent > 0) {
                        binding.sendProgress.isIndeterminate = false
                        binding.sendProgress.setProgressCompat(percent, true)
                    } else {
                        binding.sendProgress.setIndeterminateHidden(true)
                    }
                    binding.sendProgress.show()
                }
                is FileDownloader.Status.Paused -> {
                    binding.backButton.setOnClickListener(cancelClickListener)
                    binding.backButton.setImageResource(ChatResources.ICON_ACTIVE)
                    // Paused keeps the cancel action but always shows indeterminate progress,
                    // since no percentage is read here.
                    binding.sendProgress.setIndeterminateHidden(true)
                    binding.sendProgress.show()
                }
                is FileDownloader.Status.Error -> {
                    binding.backButton.setOnClickListener(attachmentClickListener)
                    binding.backButton.setImageResource(ChatResources.ICON_RETRY)
                    binding.sendProgress.hideIfVisible()
                }
                is FileDownloader.Status.Idle,
                is FileDownloader.Status.Completed -> {
                    // Idle and Completed share the download icon, and a tap goes to
                    // onAttachmentClick.
                    binding.backButton.setOnClickListener(attachmentClickListener)
                    binding.backButton.setImageResource(ChatResources.ICON_DOWNLOAD)
                    binding.sendProgress.hide()
                }
            }
        }?.launchIn(scope)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops status collection while detached. The stored flow stays in attachmentStatus, so
        // the next attach collects it again.
        scope.coroutineContext.cancelChildren()
    }

    data class RepliedMessage(
        val messageId: String,
        val message: CharSequence,
        val authorName: String,
        val attachment: RepliedAttachment?,
        val dateText: String
    ) {

        data class RepliedAttachment(
            val fileName: String,
            val url: String,
            val type: Type,
            val width: Int?,
            val height: Int?,
            val fit: Boolean?
        ) {
            /**
             * Only IMAGE takes the image branch in attachment(); FILE gets the name label, action
             * button and status flow.
             */
            enum class Type { IMAGE, FILE }
        }
    }
}
