package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import kotlinx.coroutines.flow.Flow

/**
 * id emits null until a sender identity is known.
 */
interface ChatMessageSender {

    val id: Flow<String?>

    /**
     * Both the display text and its raw form are passed to the sender.
     */
    suspend fun sendMessage(text: CharSequence, textRaw: String, attachment: ChatSession.Attachment)
}
