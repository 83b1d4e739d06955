package com.syrefen.chats.data

/**
 * The rooms sync version of one profile in one event: the newest room update seen, in epoch ms.
 */
data class MessageUpdate(
    val eventId: Long,
    val profileId: Long,
    val version: Long,
)
