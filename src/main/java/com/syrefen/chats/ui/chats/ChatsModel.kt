/*
 * Builds the state of the chats list screen for one event: its title, its chat items and the
 * session's loading state. Each exposed flow is rebuilt on every get and switches with
 * flatMapLatest when its source changes, so a new locale or profile cancels the work for the old
 * one. flowOn moves the upstream work onto Dispatchers.Default. The two chat actions look up the
 * event's current profile once and then change the room's muted flag.
 */
package com.syrefen.chats.ui.chats

import android.content.Context
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import com.syrefen.api.content.entities.findChatComponent
import com.syrefen.chats.ChatColors
import com.syrefen.chats.data.ChatInvitationStatus
import com.syrefen.chats.data.ChatMessagesDao
import com.syrefen.chats.data.ChatRoom
import com.syrefen.chats.data.ChatRoomsDao
import com.syrefen.chats.data.ChatUsersDao
import com.syrefen.chats.service.ChatService
import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.service.ChatUrlBuilder
import com.syrefen.chats.service.sessionFlow
import com.syrefen.chats.ui.ChatSettingsUseCase
import com.syrefen.chats.ui.ChatTypesUseCase
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The chats of the event [chatId] for its profile: the rooms of the chat types the event offers,
 * with their last message, unread state and notifications.
 */
internal class ChatsModel(
    private val context: Context,
    private val chatId: Long
) : ChatsViewModel, KoinComponent {

    /**
     * Koin resolves these lazily, on first use rather than at construction.
     */
    private val chatService: ChatService by inject()
    private val profiles: ProfileRepository by inject()
    private val roomsDao: ChatRoomsDao by inject()
    private val messagesDao: ChatMessagesDao by inject()
    private val usersDao: ChatUsersDao by inject()
    private val urls: ChatUrlBuilder by inject()
    private val chatTypes: ChatTypesUseCase by inject()
    private val chatSettings: ChatSettingsUseCase by inject()
    private val locales: LocaleStore by inject()
    private val settings: EventSettingsRepository by inject()

    /**
     * Follows the event's selected locale, reads the settings in that locale and shows the chat
     * component's name, or an empty string when there is none.
     */
    override val title: Flow<String>
        get() = locales.observeSelectedLocale(chatId)
            .flatMapLatest { settings.observe(chatId, it) }
            .map { it.components.findChatComponent()?.name.orEmpty() }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)

    override val chats: Flow<List<ChatItem>>
        get() = profiles.observeProfileIds(chatId)
            .flatMapLatest { profileId -> chats(profileId) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)

    /**
     * Keeps only rooms whose type the event has enabled; the list is rebuilt whenever the rooms or
     * the enabled types change.
     */
    private fun chats(profileId: Long): Flow<List<ChatItem>> = combine(
        roomsDao.observeRooms(profileId),
        chatTypes.enabledChatTypes(chatId)
    ) { rooms, types -> rooms.filter { it.type in types } }
        .flatMapLatest { rooms ->
            val ids = rooms.map { it.id }
            // With no rooms, the item list is empty at once and no message or notification queries
            // run.
            if (ids.isEmpty()) return@flatMapLatest flowOf(emptyList())
            combine(messagesDao.lastMessages(ids), chatSettings.areNotificationsEnabled(chatId, profileId, ids)) { last, notifications ->
                val lastByRoom = last.associateBy { it.roomId }
                rooms.map { room ->
                    val message = lastByRoom[room.id]
                    // A room without a last message is dated by its own updatedDate.
                    val time = message?.updatedDate ?: room.updatedDate
                    // Items from today show only the time; older ones show the date with an
                    // abbreviated month, so a message from yesterday shows its date, not its time.
                    val timeText = DateUtils.formatDateTime(
                        context, time.time,
                        if (DateUtils.isToday(time.time)) DateUtils.FORMAT_SHOW_TIME else DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH
                    )
                    val unread = room.unread > 0
                    val pending = room.invitationStatus == ChatInvitationStatus.PENDING
                    // Rooms missing from the notification map count as enabled.
                    val enabled = notifications[room.id] ?: true
                    when (room.type) {
                        ChatRoom.Type.GROUP -> ChatItem.GroupChatItem(
                            room.id, chatId, room.name, unread, pending, message?.message.orEmpty(), time, timeText, enabled,
                            ContextCompat.getColor(context, ChatColors.accent), message?.username.orEmpty(), null
                        )
                        else -> {
                            // The other member is the first user id that isn't the profile's; when
                            // none is found it is -1, which also goes into the avatar url.
                            val attendeeId = usersDao.getUserIds(room.id).firstOrNull { it != profileId } ?: -1L
                            ChatItem.DirectChatItem(
                                room.id, chatId, room.name, unread, pending, message?.message.orEmpty(), time, timeText, enabled,
                                ChatItem.User(attendeeId, room.name, urls.avatarUrl(attendeeId))
                            )
                        }
                    }
                }
            }
        }

    /**
     * Emits IDLE while the event has no session.
     */
    override val loadingState: Flow<ChatSession.LoadingState>
        get() = chatService.sessionFlow(chatId)
            .flatMapLatest { it?.loadingState ?: flowOf(ChatSession.LoadingState.IDLE) }
            .flowOn(Dispatchers.Default)

    override suspend fun deleteChat(chatId: String) {
        // The chatId parameter is a room id that shadows the event id, hence this.chatId for the
        // profile lookup; first() takes the current profile id and stops collecting.
        roomsDao.setMuted(chatId, profiles.observeProfileIds(this.chatId).first(), false)
    }

    override suspend fun hideChat(chatId: String) {
        roomsDao.setMuted(chatId, profiles.observeProfileIds(this.chatId).first(), true)
    }
}
