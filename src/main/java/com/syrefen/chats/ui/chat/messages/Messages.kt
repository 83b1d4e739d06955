package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.data.ChatInvitationStatus
import com.syrefen.chats.data.ChatRoom
import com.minyushov.adapter.AdapterItem
import java.util.Date

/**
 * One snapshot of the chat screen; with the defaults, Messages() is an empty list of unknown room
 * type with no paging date.
 */
data class Messages(
    val items: List<AdapterItem> = emptyList(),
    val nextPageToken: Date? = null,
    val lastMessageDate: Date? = null,
    val status: ChatInvitationStatus? = null,
    val type: ChatRoom.Type = ChatRoom.Type.UNKNOWN
)
