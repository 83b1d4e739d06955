package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import kotlinx.coroutines.flow.Flow

/**
 * id emits null until a sender identity is known.
 */
interface ChatMessageSender {

    val id: Flow<String?>

    /**
     * Sends the text, as a reply to [replyId] when there is one, with the attachment if any.
     */
    suspend fun sendMessage(text: CharSequence, replyId: String?, attachment: ChatSession.Attachment?)
}
