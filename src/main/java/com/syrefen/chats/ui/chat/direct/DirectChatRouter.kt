/*
 * Messages router for direct chats that keeps ChatMessagesRouter behaviour but ignores
 * message-added notifications.
 */
package com.syrefen.chats.ui.chat.direct

import android.content.Context
import com.syrefen.chats.ui.chat.messages.ChatMessagesRouter

class DirectChatRouter(context: Context, eventId: Long) : ChatMessagesRouter(context, eventId) {

    override fun onMessageAdded(eventId: Long, attendeeName: String) {
        // do nothing
    }
}
