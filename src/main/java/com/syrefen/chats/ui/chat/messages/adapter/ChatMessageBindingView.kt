package com.syrefen.chats.ui.chat.messages.adapter

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrefen.chats.ChatStyles
import com.syrefen.chats.data.ChatMessage
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.ui.binding.ChatAttachmentBinding

/**
 * Themes the message view with ChatStyles.messageStyle by wrapping the caller's context before it
 * reaches the superclass.
 */
internal class ChatMessageBindingView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ChatMessageView(
  ContextThemeWrapper(context, ChatStyles.messageStyle), attrs, defStyleAttr
) {

  private val binding: ChatAttachmentBinding

  init {
    // inflate with the themed context handed to the superclass
    val layoutInflater = LayoutInflater.from(this.context)

    // Inflates the attachment layout into this view as its parent, so the inflated children are
    // attached to this view.
    binding = ChatAttachmentBinding.inflate(layoutInflater, this)

    // Outgoing bubbles sit at the end edge and bottom of the row.
    gravity = Gravity.END or Gravity.BOTTOM

    bindClickListeners()
  }

  /**
   * Shows exactly one of the status indicator or the date. While PENDING, delete and image taps
   * are disabled; ERROR allows delete but keeps the image disabled.
   */
  fun setSendingStatus(status: ChatMessage.Status) {
    when (status) {
      ChatMessage.Status.SYNCED -> {
        // INVISIBLE rather than GONE keeps the status slot's size, so the bubble does not shift
        // when the status changes.
        binding.status.visibility = INVISIBLE

        binding.date.visibility = VISIBLE

        binding.deleteButton.apply {
          visibility = VISIBLE
          isEnabled = true
        }

        binding.attachedImage.isEnabled = true
      }

      ChatMessage.Status.PENDING -> {
        binding.status.visibility = VISIBLE

        binding.date.visibility = INVISIBLE

        binding.deleteButton.apply {
          visibility = INVISIBLE
          isEnabled = false
        }

        binding.attachedImage.isEnabled = false
      }

      ChatMessage.Status.ERROR -> {
        binding.status.visibility = VISIBLE

        binding.date.visibility = INVISIBLE

        binding.deleteButton.apply {
          visibility = VISIBLE
          isEnabled = true
        }

        binding.attachedImage.isEnabled = false
      }
    }
  }

  /**
   * Each accessor hands the superclass a view from this layout, so shared binding logic works on
   * it.
   */
  override fun getContainer(): ConstraintLayout {
    return binding.container
  }

  override fun getAttachedFileName(): TextView {
    return binding.attachedFileName
  }

  override fun getAttachedFileStatus(): TextView {
    return binding.attachedFileStatus
  }

  override fun getAttachedFileAction(): ImageButton {
    return binding.attachedFileAction
  }

  override fun getAttachedFileProgress(): CircularProgressIndicator {
    return binding.attachedFileProgress
  }

  override fun getAttachedImage(): ImageView {
    return binding.attachedImage
  }

  override fun getLikeButton(): TextView {
    return binding.likeButton
  }

  override fun getReplyButton(): ImageView {
    return binding.replyButton
  }

  override fun getDate(): TextView {
    return binding.date
  }

  override fun getErrorView(): ImageView {
    return binding.errorView
  }

  override fun getProgressView(): CircularProgressIndicator {
    return binding.progressBar
  }

  override fun getDeleteButton(): ImageView {
    return binding.deleteButton
  }

  override fun getReplyText(): TextView {
    return binding.replyText
  }

  override fun getReplyImage(): ImageView {
    return binding.replyImage
  }

  override fun getReplyIndicator(): View {
    return binding.replyIndicator
  }

  override fun getReplyAuthor(): TextView {
    return binding.replyAuthor
  }

  override fun getUrlIndicator(): View {
    return binding.urlIndicator
  }

  override fun getMessageText(): TextView {
    return binding.messageText
  }

  override fun getUrlDescription(): TextView {
    return binding.urlDescription
  }

  override fun getUrlProvider(): TextView {
    return binding.urlProvider
  }

  override fun getUrlTitle(): TextView {
    return binding.urlTitle
  }

  override fun getUrlPlay(): ImageView {
    return binding.urlPlay
  }

  override fun getUrlThumbnail(): ImageView {
    return binding.urlThumbnail
  }
}
