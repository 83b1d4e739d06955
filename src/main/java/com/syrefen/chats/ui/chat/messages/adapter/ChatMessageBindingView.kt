/*
 * Message bubble view that fills the abstract view slots of ChatMessageView with views from an
 * inflated ChatAttachmentBinding. The constructor wraps the caller's context in
 * ChatStyles.messageStyle. The layout is inflated from that themed context, gravity is set, and
 * then the click listeners are bound. Each overridden getter reads the binding on every access, so
 * superclass code that uses a role such as date or deleteButton gets the matching binding view.
 * setSendingStatus switches visibility and enabled flags on that same set of views.
 */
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
 * The superclass receives the themed wrapper, so this.context inside init is that wrapper, and
 * views inflated from it pick up the message style.
 */
class ChatMessageBindingView(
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

    // Passing this as the parent attaches the layout's views straight to this view. The getters
    // below read binding, so it is assigned before bindClickListeners runs.
    binding = ChatAttachmentBinding.inflate(layoutInflater, this)

    gravity = Gravity.END or Gravity.BOTTOM

    bindClickListeners()
  }

  /**
   * The method uses INVISIBLE rather than GONE, so hidden views keep their layout space and the
   * bubble does not change size between statuses. Each branch sets the same five views, which
   * means the last call fully decides their state.
   */
  fun setSendingStatus(status: ChatMessage.Status) {
    when (status) {
      // A synced message shows nameText, which is exposed as date. It also shows and enables
      // badgeImage (deleteButton) and enables avatarImage (attachedImage).
      ChatMessage.Status.SYNCED -> {
        binding.secondTextView.visibility = INVISIBLE

        binding.nameText.visibility = VISIBLE

        binding.badgeImage.apply {
          visibility = VISIBLE
          isEnabled = true
        }

        binding.avatarImage.isEnabled = true
      }

      // While a message is pending, the badge and avatar are hidden or disabled, so they cannot be
      // used until the status changes.
      ChatMessage.Status.PENDING -> {
        binding.secondTextView.visibility = VISIBLE

        binding.nameText.visibility = INVISIBLE

        binding.badgeImage.apply {
          visibility = INVISIBLE
          isEnabled = false
        }

        binding.avatarImage.isEnabled = false
      }

      // An error shows the badge again and enables it, while the avatar stays disabled.
      ChatMessage.Status.ERROR -> {
        binding.secondTextView.visibility = VISIBLE

        binding.nameText.visibility = INVISIBLE

        binding.badgeImage.apply {
          visibility = VISIBLE
          isEnabled = true
        }

        binding.avatarImage.isEnabled = false
      }
    }
  }

  /**
   * The role-to-view mapping rests only on these getters, so renaming a layout view means changing
   * the matching getter here.
   */
  override val container: ConstraintLayout
    get() = binding.contentLayout

  override val attachedFileName: TextView
    get() = binding.titleText

  override val attachedFileStatus: TextView
    get() = binding.subtitleText

  override val attachedFileAction: ImageButton
    get() = binding.actionButton

  override val attachedFileProgress: CircularProgressIndicator
    get() = binding.progressIndicator

  override val attachedImage: ImageView
    get() = binding.avatarImage

  override val likeButton: TextView
    get() = binding.captionText

  override val replyButton: ImageView
    get() = binding.firstIconImage

  override val date: TextView
    get() = binding.nameText

  override val errorView: ImageView
    get() = binding.thumbImage

  override val progressView: CircularProgressIndicator
    get() = binding.secondaryProgressIndicator

  override val deleteButton: ImageView
    get() = binding.badgeImage

  override val replyText: TextView
    get() = binding.firstTextView

  override val replyImage: ImageView
    get() = binding.secondIconImage

  override val replyIndicator: View
    get() = binding.dividerView

  override val replyAuthor: TextView
    get() = binding.tagText

  override val urlIndicator: View
    get() = binding.separatorView

  override val messageText: TextView
    get() = binding.labelText

  override val urlDescription: TextView
    get() = binding.thirdTextView

  override val urlProvider: TextView
    get() = binding.detailText

  override val urlTitle: TextView
    get() = binding.hintText

  override val urlPlay: ImageView
    get() = binding.endImage

  override val urlThumbnail: ImageView
    get() = binding.arrowImage
}
