/*
 * Syncs one profile's chat rooms from the chat API into local storage and then keeps them current
 * through live subscriptions. getRooms first starts a listener for room inserts, updates and
 * removals. It then fetches all room changes since the stored version and keeps only the newest
 * entry per room. For direct and private rooms it fetches users and last messages in parallel,
 * then writes rooms, deletions and the new version in one runTransaction block. Per-room message
 * and delete streams are launched on the injected scope, so they keep running after getRooms
 * returns.
 */
package com.syrefen.chats.service

import chat.ChatClient.ChatApi
import app.auth.model.RemovedRoom
import app.auth.model.RoomChange
import app.auth.model.RoomsUpdate
import com.syrefen.chats.data.ChatMessagesDao
import com.syrefen.chats.data.ChatRoom
import com.syrefen.chats.data.ChatRoomsDao
import com.syrefen.chats.data.ChatUser
import com.syrefen.chats.data.MessageUpdate
import com.syrefen.chats.data.ChatVersionStore
import com.syrefen.notifications.NotificationService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger2 as Logger
import garnevan.data.Room
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Keeps no mutable state of its own: persistence goes through the DAOs and version store, and
 * every collector is launched on scope, so cancelling scope stops all of them.
 */
class ChatRoomsDownloader(
    private val chat: ChatServerInfo,
    private val api: ChatApi,
    private val roomsDao: ChatRoomsDao,
    private val messagesDao: ChatMessagesDao,
    private val versions: ChatVersionStore,
    private val notifications: NotificationService,
    private val scope: CoroutineScope
) {

    /**
     * A server room plus what is fetched with it. users is empty for any room that is not DIRECT,
     * as getData decides.
     */
    private data class ChatRoomData(
        val room: ChatRoom,
        val users: List<ChatUser>,
        val lastMessage: ChatMessageDetails?
    )

    suspend fun getRooms(userId: String) {
        withContext(Dispatchers.IO) {
            // The live listener starts before the snapshot fetch, and its collector runs on scope,
            // so getRooms goes on without waiting for changes.
            subscribeToRoomUpdates(userId)
            // With no stored version this is Date(0), so the first call asks getRoomsUpdated for
            // changes since the epoch.
            val lastVersion = getVersion()
            val update = api.getRoomsUpdated(lastVersion)
            val (updatedRooms, removed) = dedupeAndSplit(update)
            // Rooms this profile already stores as SYNCED get message subscriptions too, alongside
            // updated and removed ids.
            val suspendedIds = roomsDao.findRoomIdsByStatus(chat.profileId, ChatRoom.Status.SYNCED)
            val updatedIds = updatedRooms.map { it.id }
            (suspendedIds + updatedIds + removed.map { it.id })
                .forEach { subscribeToMessages(it) }
            updatedRooms.forEach { subscribeToMessages(it.id) }
            // Only direct and private rooms are kept. Each getData runs as its own async child, so
            // lookups run concurrently and one failure makes awaitAll throw.
            val roomsData = updatedRooms
                .filter { it.type == Room.Type.DIRECT || it.type == Room.Type.PRIVATE }
                .map { async { getData(it) } }
                .awaitAll()
            // The new version is the latest updateDate among updated rooms, and a missing date
            // ranks as lastVersion. Dates 10 and 25 with lastVersion 5 give 25. An empty list or
            // all-null dates keep lastVersion. Removal dates are not considered.
            val version = updatedRooms.maxByOrNull { it.updateDate ?: lastVersion }?.updateDate ?: lastVersion
            // Room saves, deletions and the version write share one runTransaction block.
            roomsDao.runTransaction {
                roomsData.forEach { updateRoom(it) }
                removed.forEach { roomsDao.deleteRoom(it.id, chat.profileId) }
                saveVersion(version)
            }
        }
    }

    // Keeps only the most recent entry per room id, then splits updated and removed rooms
    @Suppress("UNCHECKED_CAST")
    private fun dedupeAndSplit(update: RoomsUpdate): Pair<List<Room>, List<RemovedRoom>> {
        // Both lists go into one map keyed by room id, and entries lacking an id or date are
        // dropped. A later entry replaces the kept one whenever the kept date is strictly earlier,
        // whatever its kind. Room dated 3 then RemovedRoom dated 5 leaves the RemovedRoom. On
        // equal dates the first seen stays, and updated entries come before removed ones.
        return (update.updated + update.removed).fold(HashMap<String, Any>()) { map, room ->
            val id = (room as? Room)?.id ?: (room as? RemovedRoom)?.id
            val updateDate = (room as? Room)?.updateDate ?: (room as? RemovedRoom)?.removeDate
            if (id != null && updateDate != null) {
                if (!map.containsKey(id)) {
                    map[id] = room
                } else {
                    if (map[id] is Room || map[id] == null) {
                        (map[id] as? Room)?.let { if (it.updateDate?.before(updateDate) == true) map[id] = room }
                    }
                    if (map[id] is RemovedRoom || map[id] == null) {
                        (map[id] as? RemovedRoom)?.let { if (it.removeDate?.before(updateDate) == true) map[id] = room }
                    }
                }
            }
            map
        }.values.fold(Pair(ArrayList<Room>(), ArrayList<RemovedRoom>())) { filtered, item ->
            (item as? Room)?.let { filtered.first.add(it) }
            (item as? RemovedRoom)?.let { filtered.second.add(it) }
            filtered
        }
    }

    /**
     * Each call launches two coroutines on scope, and each subscribes on the server before
     * collecting a flow. An error is logged at info level and ends only that flow's collection.
     */
    private fun subscribeToMessages(roomId: String) {
        scope.launch(Dispatchers.IO) {
            api.subscribeRoomMessages(roomId)
            api.roomMessages(roomId)
                .onEach { messagesDao.replaceMessages(chat.profileId, roomId, it.toMessageDataList()) }
                .catch { Logger.info("Chat", it) }
                .launchIn(scope)
        }
        scope.launch(Dispatchers.IO) {
            api.subscribeRoomDeletes(roomId)
            api.roomDeletes(roomId)
                .onEach {
                    // Ids of deleted messages are removed locally, and the same ids are then
                    // passed to notifications.subscribe.
                    messagesDao.deleteMessagesByIds(it)
                    notifications.subscribe(it)
                }
                .catch { Logger.info("Chat", it) }
                .launchIn(scope)
        }
    }

    private suspend fun storeRoomData(data: ChatRoomData) {
        subscribeToMessages(data.room.id)
        // A room counts one unread message unless its last message is the current profile's.
        val unread = if (data.lastMessage?.message?.attendeeId != chat.profileId) 1 else 0
        // A room with no last message also counts 1 unread, since null differs from the profile
        // id. Inserted rooms are saved directly, not in a runTransaction block as updateRoom does.
        roomsDao.saveRoom(
            room = data.room.copy(unread = unread),
            users = data.users,
            messageVersion = data.lastMessage
        )
    }

    private suspend fun saveVersion(version: Date) {
        // Stored as epoch milliseconds, the unit getVersion reads back into a Date.
        versions.update(MessageUpdate(chat.eventId, chat.profileId, version.time))
    }

    private suspend fun getData(room: Room): ChatRoomData = withContext(Dispatchers.IO) {
        val users = async {
            if (room.type != Room.Type.DIRECT) {
                emptyList<ChatUser>()
            } else {
                // Only direct rooms fetch users. Each user gets the room's updateDate, else its
                // createDate, else 0, as milliseconds.
                api.getUsersOfRoom(room.id).mapNotNull { it.toChatUser((room.updateDate ?: room.createDate)?.time ?: 0L) }
            }
        }
        val data = ChatRoomData(
            room = room.toChatRoom(),
            users = users.await(),
            lastMessage = room.lastMessage?.toMessageData()
        )
        return@withContext data
    }

    private suspend fun subscribeToRoomUpdates(userId: String) {
        api.subscribeUserChanges(userId)
        api.userRoomChanges(userId)
            .onEach { change ->
                when (change) {
                    is RoomChange.Insert -> {
                        if (change.room.type == Room.Type.DIRECT || change.room.type == Room.Type.PRIVATE) {
                            // Inserts go through storeRoomData, which also starts message
                            // subscriptions and recomputes unread. Updates keep the unread count
                            // that toChatRoom copies from the server.
                            storeRoomData(getData(change.room))
                        }
                    }
                    is RoomChange.Update -> {
                        if (change.room.type == Room.Type.DIRECT || change.room.type == Room.Type.PRIVATE) {
                            updateRoom(getData(change.room))
                        }
                    }
                    is RoomChange.Remove -> removeRoom(change.roomId)
                    RoomChange.Noop -> Unit
                }
            }
            .catch { Logger.info("Chat", it) }
            .launchIn(scope)
    }

    /**
     * Called for every Remove change, whatever the room's type.
     */
    private suspend fun removeRoom(roomId: String) {
        roomsDao.deleteRoom(roomId, chat.profileId)
    }

    private suspend fun updateRoom(data: ChatRoomData) {
        roomsDao.runTransaction {
            // Ids of this room's stored messages from the last read date up to the room's
            // updatedDate go to notifications.subscribe before the save. With no last read date
            // the start falls back to the current time.
            notifications.subscribe(messagesDao
                .findMessageIds(
                    roomId = data.room.id,
                    profileId = chat.profileId,
                    startDate = roomsDao.getLastReadDate(data.room.id, chat.profileId)
                            ?: Date(),
                    endDate = data.room.updatedDate
                )
            )
            roomsDao.saveRoom(
                room = data.room,
                users = data.users,
                messageVersion = data.lastMessage
            )
        }
    }

    private suspend fun getVersion(): Date {
        val timestamp = versions.getVersion(chat.eventId, chat.profileId) ?: 0L
        return Date(timestamp)
    }

    /**
     * Missing lastSeenDate and updateDate become Date(0). Every mapped room is SYNCED and not
     * hidden.
     */
    private fun Room.toChatRoom(): ChatRoom = ChatRoom(
        id = id,
        profileId = chat.profileId,
        type = when (type) {
            // Any other type becomes UNKNOWN, though only PRIVATE and DIRECT rooms reach getData
            // from getRooms and the listener.
            Room.Type.PRIVATE -> ChatRoom.Type.GROUP
            Room.Type.DIRECT -> ChatRoom.Type.DIRECT
            else -> ChatRoom.Type.UNKNOWN
        },
        name = name.stripEventPrefix(),
        unread = unread,
        hidden = false,
        status = ChatRoom.Status.SYNCED,
        invitationStatus = status.toInvitationStatus(),
        lastSeenDate = lastSeenDate ?: Date(0),
        updatedDate = updateDate ?: Date(0),
        notificationSettings = when (mobileNotifications) {
            Room.NotificationSettings.DEFAULT -> ChatRoom.NotificationSettings.DEFAULT
            Room.NotificationSettings.ALL -> ChatRoom.NotificationSettings.ALL
            Room.NotificationSettings.MENTIONS -> ChatRoom.NotificationSettings.MENTIONS
            Room.NotificationSettings.NOTHING -> ChatRoom.NotificationSettings.NOTHING
        }
    )

}
