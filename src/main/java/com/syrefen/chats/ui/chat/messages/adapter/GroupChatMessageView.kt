/*
 * Builds the row view for incoming group chat messages by inflating ChatMessageBinding into itself
 * under the ChatStyles.messageStyle theme. It exposes those children through the view properties
 * that ChatMessageView declares, and the base class binds the message content through them. This
 * class adds the author name, the avatar with its click action, the organizer label and the event
 * color tints, which the group module sets on each bind.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible

import app.ui.binding.ChatMessageBinding

import com.syrefen.chats.ChatDrawables
import com.syrefen.chats.ChatStyles
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.allenex.syrefen.ui.common.widget.load

/**
 * The given context is wrapped in the message style, so every child inflated below takes that
 * theme.
 */
class GroupChatMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ChatMessageView(ContextThemeWrapper(context, ChatStyles.messageStyle), attrs, defStyle) {

    // Inflated with the themed context of the view.
    private val binding = ChatMessageBinding.inflate(LayoutInflater.from(this.context), this)

    /**
     * Each getter reads from binding on every call, so the base class always reaches the same
     * inflated children.
     */
    override val attachedFileAction: ImageButton get() = binding.actionButton

    override val attachedFileName: TextView get() = binding.titleText

    override val attachedFileProgress: CircularProgressIndicator get() = binding.progressIndicator

    override val attachedFileStatus: TextView get() = binding.subtitleText

    override val attachedImage: ImageView get() = binding.avatarImage

    override val container: ConstraintLayout get() = binding.contentLayout

    override val date: TextView get() = binding.timeText

    override val deleteButton: ImageView get() = binding.statusImage

    override val errorView: Space get() = binding.spacer

    override val likeButton: TextView get() = binding.dateText

    override val messageText: TextView get() = binding.countText

    override val progressView: Space get() = binding.bottomSpacer

    override val replyAuthor: TextView get() = binding.detailText

    override val replyButton: ImageView get() = binding.iconImage

    override val replyImage: ImageView get() = binding.thumbImage

    override val replyIndicator: View get() = binding.dividerView

    override val replyText: TextView get() = binding.captionText

    override val urlDescription: TextView get() = binding.labelText

    override val urlIndicator: View get() = binding.separatorView

    override val urlPlay: ImageView get() = binding.arrowImage

    override val urlProvider: TextView get() = binding.hintText

    override val urlThumbnail: ImageView get() = binding.endImage

    override val urlTitle: TextView get() = binding.extraText

    /**
     * Property initializers run before init in declaration order, so binding is already assigned
     * when bindClickListeners reaches the views through the getters.
     */
    init {
        gravity = Gravity.START or Gravity.BOTTOM
        bindClickListeners()
    }

    fun setAuthor(name: String) {
        binding.nameText.text = name
        // An empty name hides the label, and isGone also takes it out of the layout.
        binding.nameText.isGone = name.isEmpty()
    }

    fun setAvatar(user: ChatMessageItem.ChatUser) {
        // The listener captures this user and is replaced on each bind, so a recycled row reports
        // its current author; while actions is null, as after detach, a click does nothing.
        binding.badgeImage.setOnClickListener {
            (actions?.onAttendeeClickAction)?.invoke(user)
        }
        binding.badgeImage.load(user.imageUrl, ChatDrawables.avatarPlaceholder)
    }

    fun setEventColors(eventColor: Int) {
        ViewCompat.setBackgroundTintList(binding.dividerView, ColorStateList.valueOf(eventColor))
        ViewCompat.setBackgroundTintList(binding.separatorView, ColorStateList.valueOf(eventColor))
        // footerText is also the organizer label toggled below, so when visible it shows in the
        // event color.
        binding.footerText.setTextColor(eventColor)
    }

    fun setOrganizerVisibility(visible: Boolean) {
        binding.footerText.isVisible = visible
    }

}
