/*
 * Draws one meeting row as a ConstraintLayout around an inflated attendee-header binding. It has
 * one setter per visible part, and MeetingItemModule calls these setters on a full or partial
 * bind. Each setter touches a different child view, so any subset of them can run in any order.
 */
package com.syrefen.meetings.ui.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.binding.AttendeeHeaderBinding
import app.theme.ColorResolver
import com.syrefen.meetings.MeetingsAttrIds
import com.syrefen.meetings.MeetingsDrawableIds
import com.allenex.syrefen.ui.common.widget.load

class MeetingItemView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: AttendeeHeaderBinding = AttendeeHeaderBinding.
            inflate(LayoutInflater.from(context), this)

    init {
        // The row spans the parent's width and takes its height from its content.
        layoutParams = LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        setBackgroundResource(ColorResolver.resolve(context, MeetingsAttrIds.meetingsStyleId))
    }

    fun setAuthorized(authorized: Boolean) {
        // Setting isVisible to false makes the header GONE, so a hidden header takes no space.
        binding.header.isVisible = authorized
    }

    fun setImage(uri: String?) {
        // A null uri is passed through to load together with the placeholder drawable.
        binding.avatarImage.load(uri, MeetingsDrawableIds.avatarPlaceholder)
    }

    fun setInfo(info: MeetingItem.MeetingInfo) {
        binding.attendeeInfo.setInfo(info)
    }

    fun setStatusIcon(icon: Drawable) {
        binding.statusIcon.setImageDrawable(icon)
    }

    fun setUnseen(unseen: Boolean) {
        // The footer is shown only for unseen meetings and is GONE otherwise.
        binding.footer.isVisible = unseen
    }
}
