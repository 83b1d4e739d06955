/*
 * Callback for when a message is added, edited or removed.
 */
package com.syrefen.chats.ui.chat.messages

interface MessageListener {

    fun onMessageAdded(timestamp: Long, lastMessageId: String)

    fun onMessageEdited(messageId: String)

    fun onMessageRemoved(messageId: String)
}
