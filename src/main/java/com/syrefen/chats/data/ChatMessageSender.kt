/*
 * Declares one suspending call that sends a whole list of chat mentions.
 */
package com.syrefen.chats.data

interface ChatMessageSender {

    suspend fun sendMessages(message: List<ChatMention>)

}
