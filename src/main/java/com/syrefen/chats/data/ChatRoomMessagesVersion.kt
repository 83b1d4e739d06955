/*
 * Ties one version number to a single room for one profile.
 */
package com.syrefen.chats.data

data class ChatRoomMessagesVersion(
    val profileId: Long,
    val roomId: String,
    val version: Long,
)
