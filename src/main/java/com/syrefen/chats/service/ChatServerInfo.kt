package com.syrefen.chats.service

/**
 * Connection details for one profile; token may be null.
 */
class ChatServerInfo(
        val serverUrl: String,
        val profileId: Long,
        val timestamp: Long,
        val token: String?
)
