/*
 * Row view for a group chat: it inflates ItemDetailBinding into itself and exposes setters that
 * GroupChatItemModule calls for full or partial updates. The background comes from a theme
 * attribute. setUnread and setNotificationsEnabled share dividerView, one setting its visibility
 * and one its tint.
 */
package com.syrefen.chats.ui.chats

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.theme.ColorResolver
import app.ui.binding.ItemDetailBinding
import com.syrefen.chats.ChatColors
import com.syrefen.chats.ChatStyleableIds
import com.allenex.syrefen.ui.common.widget.load

/** Views a group chat in the recycler view. */
class GroupChatItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {
    /**
     * Inflating with this as the parent attaches the layout's views directly to this
     * ConstraintLayout.
     */
    private val binding: ItemDetailBinding = ItemDetailBinding.inflate(LayoutInflater.from(this.context), this)

    init {
        setBackgroundResource(ColorResolver.resolve(context, ChatStyleableIds.itemBackground))
    }

    /** @see ItemDetailBinding.photoImage */
    fun loadImage(url: String?, placeholderColor: Int) {
        // The second argument to load is null, and the placeholder is a ColorDrawable built from
        // the given color int.
        binding.photoImage.load(url, null, ColorDrawable(placeholderColor))
    }

    /** @see ItemDetailBinding.actionText */
    fun setTitle(name: CharSequence?) {
        // The same name is written to two text views, so both always show the same title.
        binding.actionText.text = name
        binding.footerText.text = name
    }

    /** @see ItemDetailBinding.descriptionText */
    fun setMessageAuthor(name: CharSequence?) {
        binding.descriptionText.text = name
    }

    /** @see ItemDetailBinding.dateText */
    fun setMessage(message: CharSequence?) {
        binding.dateText.text = message
    }

    /** @see ItemDetailBinding.titleText */
    fun setDate(date: CharSequence) {
        binding.titleText.text = date
    }

    /** @see ItemDetailBinding.dividerView */
    fun setUnread(isUnread: Boolean) {
        // INVISIBLE keeps the marker's space, so the layout does not shift when the unread state
        // changes.
        binding.dividerView.visibility = if (isUnread) View.VISIBLE else View.INVISIBLE
    }

    /** @see ItemDetailBinding.iconImage */
    fun setNotificationsEnabled(value: Boolean) {
        // The icon shows only when notifications are off; the divider is tinted accent when they
        // are on and muted when they are off.
        binding.iconImage.visibility = if (value) View.GONE else View.VISIBLE

        val indicatorColor =
            if (value) ContextCompat.getColor(context, ChatColors.accent) else ContextCompat.getColor(context, ChatColors.muted)
        ViewCompat.setBackgroundTintList(binding.dividerView, ColorStateList.valueOf(indicatorColor))
    }
}
