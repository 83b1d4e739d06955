package com.syrefen.chats.service

/**
 * Connection details for one profile in one event; token (the chat password) may be null.
 */
class ChatServerInfo(
        val serverUrl: String,
        val eventId: Long,
        val profileId: Long,
        val token: String?
)
