package com.syrefen.chats.ui.chats

import com.syrefen.chats.service.ChatSession
import kotlinx.coroutines.flow.Flow

/** Contains the list of chats. */
interface ChatsViewModel {
    /** The title of the screen. */
    val title: Flow<String>

    /** The list of chats. */
    val chats: Flow<List<ChatItem>>

    /** The state of chats downloading. */
    val loadingState: Flow<ChatSession.LoadingState>

    /** Shows the hidden chat identified by [chatId] again. */
    suspend fun deleteChat(chatId: String)

    /** Hides the chat identified by [chatId]. */
    suspend fun hideChat(chatId: String)
}
