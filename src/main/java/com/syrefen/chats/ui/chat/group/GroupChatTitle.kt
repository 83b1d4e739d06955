/*
 * Holds a group chat's title, its notification state and an optional tint. It renders the title as
 * styled text with a muted icon when notifications are off. It writes itself to a Parcel and reads
 * itself back field by field, in one fixed order that both sides share.
 */
package com.syrefen.chats.ui.chat.group

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ImageSpan
import androidx.appcompat.content.res.AppCompatResources
import com.syrefen.chats.ChatResources

data class GroupChatTitle(
    val title: CharSequence,
    val notificationsEnabled: Boolean,
    val color: Int? = null
) : Parcelable {

    /**
     * For example, "Team" with notifications off gives "Team" plus two spaces. The second space,
     * range 5 to 6, carries the tinted icon. A missing drawable throws rather than dropping the
     * icon silently. The result is copied into an immutable SpannedString.
     */
    fun buildSpannedTitle(context: Context): CharSequence = SpannableStringBuilder().apply {
        append(title)

        if (!notificationsEnabled) {
            append(" ")
            AppCompatResources.getDrawable(context, ChatResources.notificationsOffIcon)?.apply {
                // ImageSpan draws nothing useful without bounds, so the icon is sized to its
                // intrinsic dimensions.
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                color?.let { setTint(it) }
                ImageSpan(this, ImageSpan.ALIGN_BASELINE).let {
                    // length here is the builder's length, so the span covers only the space
                    // appended next.
                    val start = length
                    append(" ")
                    setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            } ?: throw IllegalArgumentException("Unable to find drawable resource")
        }
    }.let { SpannedString(it) }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        TextUtils.writeToParcel(title, out, flags)
        out.writeInt(if (notificationsEnabled) 1 else 0)
        // A null color is written as 0; otherwise 1 followed by the value.
        out.writeInt(color.let { x ->
            if (x == null) 0
            else {
                out.writeInt(1)
                x
            }
        })
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupChatTitle> {
            override fun createFromParcel(parcel: Parcel): GroupChatTitle = GroupChatTitle(
                TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.let {
                    if (it.readInt() == 0) null
                    else it.readInt()
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<GroupChatTitle>(size)
        }
    }
}
