/*
 * Keeps one GarneVanSession for each event where a profile is entitled to chat, but only while the
 * app is in the foreground. start() combines app state, profiles, each event's selected locale and
 * its event settings into the list of users whose event has a chat component their groups allow.
 * Under a mutex, each emitted list is compared with the session map: sessions of dropped events
 * are stopped and removed, sessions for new events are created and started, and the map's values
 * are then published to chatSessions. getSession, joinRoom and leaveRoom read that same map.
 * RequestTracker instances are kept per event and handed again to any later session for that
 * event.
 */
package com.syrefen.chats.service

import app.log.Logger2 as Logger
import com.syrefen.CoroutineScopes
import com.syrefen.api.content.entities.findChatComponent
import com.syrefen.chats.data.ChatDatabase
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.notifications.NotificationService
import com.syrefen.profile.data.ProfileRepository
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

fun ChatService.sessionFlow(eventId: Long): Flow<ChatSession?> {
    // Emits null while the event has no session, and re-emits on every change to the session list,
    // even when this event's session is unchanged.
    return observeSessions().map { sessions -> sessions.firstOrNull { s -> s.eventId == eventId } }
}

internal class GarneVanService(
    private val serverUrl: String,
    private val okhttp: OkHttpClient,
    private val eventSettings: EventSettingsRepository,
    private val locales: LocaleStore,
    private val profiles: ProfileRepository,
    private val database: ChatDatabase,
    private val appState: AppStateSource,
    private val notificationsPresenter: NotificationService
) : ChatService {

    private val scope: CoroutineScope = CoroutineScopes.createMainScope()
    /**
     * getSession reads this map without the mutex; it is written only inside the locked block in
     * start().
     */
    private val sessions = mutableMapOf<Long, GarneVanSession>()
    private val mutex = Mutex()
    private val chatSessions = MutableStateFlow(emptyList<ChatSession>())
    /**
     * Entries are never removed, so a session recreated for an event gets that event's earlier
     * tracker.
     */
    private val sessionStates = mutableMapOf<Long, RequestTracker>()

    override fun observeSessions(): Flow<List<ChatSession>> = chatSessions

    override fun getSession(eventId: Long): ChatSession? = sessions[eventId]

    /**
     * Accepts the invitation of the direct chat with the attendee [roomId]; does nothing when no
     * session exists for the event.
     */
    override suspend fun joinRoom(eventId: Long, roomId: Long) {
        withContext(Dispatchers.IO) { getSession(eventId)?.acceptInvitation(roomId) }
    }

    override suspend fun leaveRoom(eventId: Long, roomId: Long) {
        // Declines the invitation for roomId, and does nothing when the event has no session.
        withContext(Dispatchers.IO) { getSession(eventId)?.declineInvitation(roomId) }
    }

    override fun start() {
        // Any state other than foreground maps to an empty user list, which stops every session.
        // An upstream error is logged and ends the flow, leaving the sessions as they were last
        // set.
        appState.states()
            .flatMapLatest { state ->
                if (state != AppState.FOREGROUND) flowOf(emptyList())
                else profiles.observeProfiles()
                    .map { profiles ->
                        profiles.map {
                            // ChatServiceUser and Acl are data classes, so the following
                            // distinctUntilChanged drops lists in which none of these profile
                            // fields changed.
                            ChatServiceUser(it.id, it.chatPassword, it.eventId, Acl(it.groups))
                        }
                    }
                    .distinctUntilChanged()
                    .flatMapLatest { users ->
                        if (users.isEmpty()) flowOf(emptyList())
                        else {
                            // Each user gets one flow: the event settings for the event's
                            // currently selected locale, re-subscribed whenever that locale
                            // changes and reduced to distinct component lists.
                            val chatFlows = users.map { user ->
                                locales.observeSelectedLocale(user.eventId)
                                    .flatMapLatest { eventSettings.observe(user.eventId, it) }
                                    .map { it.components }
                                    .distinctUntilChanged()
                                    .map { user to it }
                            }
                            // combine waits until every user's flow has emitted once. It then
                            // keeps each user whose event has a chat component whose groups their
                            // Acl allows; for example, user groups [3] pass component groups [3,
                            // 5], while [4] fails.
                            combine(chatFlows) {
                                it.mapNotNull { (user, components) ->
                                    components.findChatComponent()
                                        ?.takeIf { user.groups.allows(it.groups) }
                                        ?.let { user }
                                }
                            }
                        }
                    }
                    .distinctUntilChanged()
            }
            .catch { Logger.info("Chat", it.message) }
            .onEach { users ->
                // Stop sessions of events that are gone and start sessions for new events
                mutex.withLock {
                    val newEventIds = users.map { it.eventId }
                    // Example: with sessions for events {1, 2} and users for events [2, 3],
                    // cleared is {1} and added is [3]; event 2's session keeps running even if its
                    // user's fields changed.
                    val clearedEvents = sessions.keys - newEventIds
                    val addedEvents = newEventIds - sessions.keys
                    clearedEvents.forEach {
                        // The session is stopped before it is dropped from the map, so no removed
                        // session keeps running.
                        sessions[it]?.stop()
                        sessions.remove(it)
                    }
                    addedEvents.forEach { eventId ->
                        users.find { user -> user.eventId == eventId }?.let {
                            val serverInfo = ChatServerInfo(
                                serverUrl,
                                eventId,
                                it.profileId,
                                it.password,
                            )
                            // The tracker is created only on first use for an event and reused
                            // afterwards.
                            val sessionState = sessionStates.getOrPut(eventId) { RequestTracker() }
                            val chatSession = GarneVanSession(
                                serverInfo,
                                database,
                                notificationsPresenter,
                                okhttp,
                                sessionState,
                            )

                            sessions[eventId] = chatSession
                            chatSession.start()
                        }
                    }

                    // Published once after every change, in the map's insertion order.
                    chatSessions.value = sessions.values.toList()
                }
            }
            .launchIn(scope)
    }
}
