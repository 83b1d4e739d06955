/*
 * Sends messages for one chat room: the room id is exposed as a flow that emits once, and each
 * message, with its optional reply target and attachment, goes to the session for chatId.
 */
package com.syrefen.chats.ui.chat.group

import com.syrefen.chats.service.ChatService
import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.ui.chat.messages.ChatMessageSender
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class GroupChatInteractor(
        private val chatId: Long,
        private val roomId: String
) : ChatMessageSender, KoinComponent {

    private val chatService by inject<ChatService>()

    private val roomIdFlow = flowOf(roomId)

    override val id: Flow<String> get() = roomIdFlow

    override suspend fun sendMessage(
            text: CharSequence,
            replyToMessageId: String?,
            attachment: ChatSession.Attachment?
    ) {
        // If the service has no session for chatId, the ?. call skips sending, and the message is
        // dropped with no error.
        chatService.getSession(chatId)
                ?.sendAttachment(roomId, text, replyToMessageId, attachment)
    }
}
