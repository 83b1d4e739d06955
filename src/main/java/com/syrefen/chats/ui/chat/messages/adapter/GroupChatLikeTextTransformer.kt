/*
 * Sets a TextView's text color to the list createActivatedTint builds from the color; other views
 * are ignored.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.view.View
import android.widget.TextView

import androidx.annotation.Keep

@Keep
internal class GroupChatLikeTextTransformer : (View, Int) -> Unit {

    override fun invoke(view: View, color: Int) {
        if (view is TextView) {
            view.setTextColor(createActivatedTint(color, view.context))
        }
    }

}
