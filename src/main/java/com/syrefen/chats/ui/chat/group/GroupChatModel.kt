/*
 * Backs a group chat screen for one event and room by pulling data from Koin-injected DAOs,
 * repositories, use cases and network APIs. Reactive members return flows: the title combines room
 * title, notification flag and event color, while observeConnected merges three filtered signals.
 * Suspending network calls run on Dispatchers.Default and first need the event's current
 * credentials and API token, throwing IllegalStateException through error() when either is
 * missing. The chat info and color lookups are one-shot reads.
 */
package com.syrefen.chats.ui.chat.group

import android.content.Context
import com.syrefen.api.ChatSettingsApi
import com.syrefen.api.UserProfileApi
import com.syrefen.api.content.entities.eventColor
import com.syrefen.api.mobile.entities.ChatRoomSettings
import com.syrefen.api.mobile.entities.NotificationsSettings
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.chats.data.ChatRoom
import com.syrefen.chats.data.ChatRoomsDao
import com.syrefen.chats.ui.ChatSettingsUseCase
import com.syrefen.chats.ui.ChatTypesUseCase
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.profile.data.toNotificationsSettings
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import events.EventData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The enabled flag is only returned as-is by isAdmin; eventId and roomId scope every query below.
 */
internal class GroupChatModel(
    private val context: Context,
    private val eventId: Long,
    private val roomId: String,
    private val enabled: Boolean
) : GroupChatViewModel, KoinComponent {

    /**
     * Each dependency is resolved lazily by Koin on first access, so a missing binding fails only
     * when that member is first used.
     */
    private val chatRoomsDao: ChatRoomsDao by inject()
    private val notificationSettingsStore: ProfileRepository by inject()
    private val eventSettingsRepository: EventSettingsRepository by inject()
    private val eventInfoRepository: LocaleStore by inject()
    private val apiTokenProvider: EventNameSource by inject()
    private val chatApi: ChatSettingsApi by inject()
    private val notificationsApi: UserProfileApi by inject()
    private val profileRepository: ProfileStorage by inject()
    private val multiEventRepository: EventsRepository by inject()
    private val credentialsRepository: CredentialsDao by inject()
    private val chatSettingsUseCase: ChatSettingsUseCase by inject()
    private val chatTypesUseCase: ChatTypesUseCase by inject()

    /**
     * The getter builds a fresh flow chain on every access rather than sharing one.
     */
    override val title: Flow<CharSequence>
        get() {
            val observeTitle = chatRoomsDao.observeRoomTitle(roomId).filterNotNull()
            val notificationsEnabled = observeNotificationsEnabled()
            // flatMapLatest drops the settings observation for the previous locale when the
            // selected locale changes; distinctUntilChanged stops identical colors from
            // re-rendering the title.
            val colors = eventInfoRepository.observeSelectedLocale(eventId)
                    .flatMapLatest { locale -> eventSettingsRepository.observe(eventId, locale) }
                    .map { eventColor -> eventColor.eventColor() }
                    .distinctUntilChanged()

            // combine emits nothing until all three sources have emitted once, so a null room
            // title holds the title back. The span is rebuilt only when the combined
            // GroupChatTitle differs, and that work runs on Dispatchers.Default.
            return combine(observeTitle, notificationsEnabled, colors, ::GroupChatTitle)
                    .distinctUntilChanged()
                    .map { it.buildSpannedTitle(context) }
                    .flowOn(Dispatchers.Default)
        }

    /**
     * A missing event yields an empty EventData rather than failing; a null title becomes an empty
     * string.
     */
    override suspend fun getChatInfo(): EventData {
        val event = multiEventRepository.getEvent(eventId)
        return if (event == null) EventData() else
            EventData(event.backgroundUrl, event.iconUrl, event.title.orEmpty(), event.theme)
    }

    override val isAdmin get() = enabled

    /**
     * Uses the default locale, not the selected one the title observes.
     */
    override suspend fun getColor(): Int {
        val locale = eventInfoRepository.defaultLocale(eventId)
        val settings = eventSettingsRepository.load(eventId, locale)
        return settings.eventColor()
    }

    /**
     * true maps to ALL and false to NOTHING; the trailing Unit makes withContext return Unit.
     */
    override suspend fun updateNotifications(enabled: Boolean) = withContext(Dispatchers.Default) {
        val credentials = credentialsRepository.getCurrentCredentials(eventId)
                ?: error("No credentials in event $eventId")
        val apiToken = apiTokenProvider.loadToken(eventId) ?: error("No api token in event $eventId")
        val settings = ChatRoomSettings(
                roomId, if (enabled) ChatRoomSettings.NotificationSettings.ALL else ChatRoomSettings.NotificationSettings.NOTHING
        )
        chatApi.setRoomSettings(credentials.profileId, apiToken, credentials.token, settings)
        Unit
    }

    /**
     * When the stored profile id changes, flatMapLatest switches to that profile's setting for
     * this room.
     */
    override fun observeNotificationsEnabled(): Flow<Boolean> = notificationSettingsStore
            .observeProfileIds(eventId)
            .flatMapLatest { profileId -> chatSettingsUseCase.areNotificationsEnabled(eventId, profileId, roomId) }

    /**
     * Returns true exactly when the fetched pushes flag is false.
     */
    override suspend fun checkAdmin(): Boolean = withContext(Dispatchers.Default) {
        val credentials = credentialsRepository.getCurrentCredentials(eventId) ?: error("No credentials in event $eventId")
        val token = apiTokenProvider.loadToken(eventId) ?: error("No api token in event $eventId")
        val settings = notificationsApi.getNotificationSettings(credentials.token, credentials.profileId, token)
        !settings.pushes
    }

    /**
     * The request is sent first; its response is converted with this event and profile id and
     * saved locally, so a failed call leaves local settings untouched.
     */
    override suspend fun clearHistory() = withContext(Dispatchers.Default) {
        val settings = notificationsApi
                .setNotificationSettings(NotificationsSettings(pushesValue = true))

        val profileId = notificationSettingsStore.getProfileId(eventId)
        val notificationsSettings =
            settings.toNotificationsSettings(
                eventId,
                profileId
            )

        profileRepository.saveNotificationsSettings(notificationsSettings)
    }

    override fun observeConnected(): Flow<Boolean> {
        // Passes on only false values, that is, whenever the room is observed as not muted for the
        // current profile.
        val isMuted = notificationSettingsStore
            .observeProfileIds(eventId)
            .flatMapLatest { profileId -> chatRoomsDao.observeIsMuted(roomId, profileId) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
            .filter { !it }

        // Emits false only when the stored profile id is -1; other ids are dropped.
        val isConnected = notificationSettingsStore
                .observeProfileIds(eventId)
                .map { it != -1L }
                .filter { !it }

         // Emits true only when GROUP is absent from the event's enabled chat types.
         val isOtherEventChat = chatTypesUseCase.enabledChatTypes(eventId)
            .map { !it.contains(ChatRoom.Type.GROUP) }
            .filter { it }

        // merge interleaves the three streams without combining them, so a collector sees
        // whichever signal arrived last.
        return merge(isMuted, isConnected, isOtherEventChat)
    }
}
