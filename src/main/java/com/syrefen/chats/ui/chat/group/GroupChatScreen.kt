/*
 * A group chat screen that receives message events and can be closed.
 */
package com.syrefen.chats.ui.chat.group

import com.syrefen.chats.ui.chat.messages.MessageListener

interface GroupChatScreen : MessageListener {
    fun close()
}
