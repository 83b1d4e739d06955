/*
 * Tints the compound drawables of a TextView with the list createActivatedTint builds from the
 * color; other views stay unchanged.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.view.View
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.widget.TextViewCompat

@Keep
internal class GroupChatLikeIconTintTransformer : (View, Int) -> Unit {

    override fun invoke(view: View, color: Int) {
        if (view is TextView) {
            TextViewCompat.setCompoundDrawableTintList(view, createActivatedTint(color, view.context))
        }
    }

}
