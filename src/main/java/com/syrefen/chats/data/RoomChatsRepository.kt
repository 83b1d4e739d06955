/*
 * Turns the DAO's direct-room and room-list flows into the single values that ChatRoomObserver
 * asks for. Each method maps its source and drops repeated values with distinctUntilChanged, so
 * collectors only hear of changes. observeMuted combines the event's enabled chat types with every
 * room of attendeeId and reruns whenever either emits: with only GROUP enabled, a DIRECT room
 * holding 3 unread still gives false.
 */
package com.syrefen.chats.data

import com.syrefen.chats.ui.ChatTypesUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * What the attendee screens and the menu badge show of the chats: the direct chat of a profile
 * ([roomId] in the observer's calls) with an attendee, and whether any chat of the event has
 * unread messages.
 */
class RoomChatsRepository(
    private val roomsDao: ChatRoomsDao,
    private val chatTypes: ChatTypesUseCase,
) : ChatRoomObserver {

    /**
     * roomId is passed to observeDirectRoom in the profile position; while there is no direct
     * room, the count reads as 0.
     */
    override fun observeUnreadCount(roomId: Long, attendeeId: Long): Flow<Int> =
        roomsDao.observeDirectRoom(roomId, attendeeId).map { it?.unread ?: 0 }.distinctUntilChanged()

    /** A chat not started yet counts as waiting. */
    override fun observeInvitationStatus(roomId: Long, attendeeId: Long): Flow<ChatInvitationStatus> =
        roomsDao.observeDirectRoom(roomId, attendeeId).map { it?.invitationStatus ?: ChatInvitationStatus.WAITING }.distinctUntilChanged()

    /** Whether any chat of the event [roomId] that the event offers has unread messages. */
    override fun observeMuted(roomId: Long, attendeeId: Long): Flow<Boolean> =
        combine(chatTypes.enabledChatTypes(roomId), roomsDao.observeRooms(attendeeId)) { types, rooms ->
            rooms.any { it.type in types && it.unread > 0 }
        }.distinctUntilChanged()

    /** Whether the profile has a direct chat with the attendee. */
    override fun observePinned(roomId: Long, attendeeId: Long): Flow<Boolean> =
        roomsDao.observeDirectRoom(roomId, attendeeId).map { it != null }.distinctUntilChanged()
}
