/*
 * Row view for a direct chat: it inflates EventItemBinding into itself and exposes one setter per
 * visible part, which ChatItemModule calls during full or partial binds. The background comes from
 * a theme attribute at construction. setUnread and setNotificationsEnabled both act on
 * selectionMarker, one on its visibility and one on its tint.
 */
package com.syrefen.chats.ui.chats

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.theme.ColorResolver
import app.ui.binding.EventItemBinding
import com.syrefen.chats.ChatColors
import com.syrefen.chats.ChatResources
import com.syrefen.chats.ChatStyleableIds
import com.allenex.syrefen.ui.common.widget.load

/** Views a direct chat in the recycler view. */
class ChatItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Passing this as the parent attaches the inflated views directly to this ConstraintLayout.
     */
    private val binding: EventItemBinding = EventItemBinding.inflate(LayoutInflater.from(this.context), this)

    init {
        // Resolves the item background from the current theme, so it follows the context's theme.
        setBackgroundResource(ColorResolver.resolve(context, ChatStyleableIds.itemBackground))
    }

    /** @see EventItemBinding.iconImage */
    fun setPhoto(url: String?) {
        // Passes the chat placeholder resource to load together with a url that may be null.
        binding.iconImage.load(url, ChatResources.placeholder)
    }

    /** @see EventItemBinding.subtitleText */
    fun setName(name: CharSequence?) {
        binding.subtitleText.text = name
    }

    /** @see EventItemBinding.timeText */
    fun setMessage(message: CharSequence?) {
        binding.timeText.text = message
    }

    /** @see EventItemBinding.nameText */
    fun setDate(date: CharSequence) {
        binding.nameText.text = date
    }

    /** @see EventItemBinding.selectionMarker */
    fun setUnread(isUnread: Boolean) {
        // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
        // when the unread state toggles.
        binding.selectionMarker.visibility = if (isUnread) View.VISIBLE else View.INVISIBLE
    }

    /** @see EventItemBinding.thumbnail */
    fun setNotificationsEnabled(value: Boolean) {
        // The thumbnail is shown only while notifications are off. The marker is tinted accent
        // when they are on and muted when they are off, independent of whether it is visible.
        binding.thumbnail.visibility = if (value) View.GONE else View.VISIBLE

        val indicatorColor =
            if (value) ContextCompat.getColor(context, ChatColors.accent) else ContextCompat.getColor(context, ChatColors.muted)
        ViewCompat.setBackgroundTintList(binding.selectionMarker, ColorStateList.valueOf(indicatorColor))
    }
}
