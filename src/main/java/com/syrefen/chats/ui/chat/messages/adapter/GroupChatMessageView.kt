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
 * Wraps the context in the message style, so the children and the binding inflated below take that
 * theme.
 */
class GroupChatMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ChatMessageView(ContextThemeWrapper(context, ChatStyles.messageStyle), attrs, defStyle) {

    // Inflated with the themed context of the view.
    private val binding = ChatMessageBinding.inflate(LayoutInflater.from(this.context), this)

    override val attachedFileAction: ImageButton get() = binding.attachedFileAction

    override val attachedFileName: TextView get() = binding.attachedFileName

    override val attachedFileProgress: CircularProgressIndicator get() = binding.attachedFileProgress

    override val attachedFileStatus: TextView get() = binding.attachedFileStatus

    override val attachedImage: ImageView get() = binding.attachedImage

    override val container: ConstraintLayout get() = binding.container

    override val date: TextView get() = binding.date

    override val deleteButton: ImageView get() = binding.deleteButton

    override val errorView: Space get() = binding.errorView

    override val likeButton: TextView get() = binding.likeButton

    override val messageText: TextView get() = binding.messageText

    override val progressView: Space get() = binding.progressBar

    override val replyAuthor: TextView get() = binding.replyAuthor

    override val replyButton: ImageView get() = binding.replyButton

    override val replyImage: ImageView get() = binding.replyImage

    override val replyIndicator: View get() = binding.replyIndicator

    override val replyText: TextView get() = binding.replyText

    override val urlDescription: TextView get() = binding.urlDescription

    override val urlIndicator: View get() = binding.urlIndicator

    override val urlPlay: ImageView get() = binding.urlPlay

    override val urlProvider: TextView get() = binding.urlProvider

    override val urlThumbnail: ImageView get() = binding.urlThumbnail

    override val urlTitle: TextView get() = binding.urlTitle

    init {
        // Incoming messages sit at the start edge and align to the bottom.
        gravity = Gravity.START or Gravity.BOTTOM
        bindClickListeners()
    }

    fun setAuthor(name: String) {
        binding.author.text = name
        // A blank name hides the author line and frees its space.
        binding.author.isGone = name.isEmpty()
    }

    fun setAvatar(user: ChatMessageItem.ChatUser) {
        // Set again on every bind, so a recycled view never reports a former user.
        binding.avatar.setOnClickListener {
            (actions?.onAttendeeClickAction)?.invoke(user)
        }
        binding.avatar.load(user.imageUrl, ChatDrawables.avatarPlaceholder)
    }

    fun setEventColors(eventColor: Int) {
        // Tints the reply and link indicators and the organizer label with the event color.
        ViewCompat.setBackgroundTintList(binding.replyIndicator, ColorStateList.valueOf(eventColor))
        ViewCompat.setBackgroundTintList(binding.urlIndicator, ColorStateList.valueOf(eventColor))
        binding.organizer.setTextColor(eventColor)
    }

    fun setOrganizerVisibility(visible: Boolean) {
        binding.organizer.isVisible = visible
    }

}
