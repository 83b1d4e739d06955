/*
 * Declares flows of per-attendee state for a chat room: unread count, invitation status, and muted
 * and pinned flags.
 */
package com.syrefen.chats.data

import kotlinx.coroutines.flow.Flow

interface ChatRoomObserver {

    fun observeUnreadCount(roomId: Long, attendeeId: Long): Flow<Int>

    fun observeInvitationStatus(roomId: Long, attendeeId: Long): Flow<ChatInvitationStatus>

    fun observeMuted(roomId: Long, attendeeId: Long): Flow<Boolean>

    fun observePinned(roomId: Long, attendeeId: Long): Flow<Boolean>
}
