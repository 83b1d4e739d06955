package com.syrefen.chats.service

import chatapi.ApiFactory
import chatapi.ApiFactory.ChatApi
import chatapi.ApiFactory.RestApi
import chatmodel.Token
import com.syrefen.CoroutineScopes
import com.syrefen.chats.data.ChatDatabase
import com.syrefen.chats.data.ChatOrganizer
import com.syrefen.notifications.NotificationService
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger2
import okhttp3.OkHttpClient
import okio.ByteString.Companion.encodeUtf8
import garnevan.data.UserRoles

internal class GarneVanSession(
    private val chat: ChatServerInfo,
    private val db: ChatDatabase,
    notifications: NotificationService,
    okhttp: OkHttpClient,
    pendingRequests: RequestTracker
) : ChatSession, ChatApi.ConnectListener {

    private val client =
        ApiFactory.createChatApi(
            serverUrl = chat.serverUrl,
            settings = ChatApi.ClientSettings(
                httpClient = okhttp,
                debug = true,
                10000L,
                30000L
            ),
            reporter = GarneVanLogger()
        )

    private val restClient = ApiFactory.createRestApi(
        chat.serverUrl,
        settings = RestApi.Settings(
            httpClient = okhttp
        )
    )

    private val backoff = RetryBackoff(
        baseMs = 2.0 * 1000.0,
        maxMs = 10.0 * 1000.0,
        factor = 2.0
    )

    private val scope = CoroutineScopes.createMainScope()
    private val state = MutableStateFlow(ChatSession.State.STOPPED)
    private val sessionInfo = MutableStateFlow<ChatSession.Token?>(null)
    private val loadingState = MutableStateFlow(ChatSession.LoadingState.IDLE)

    private val settingsUpdater = ChatSettingsUpdater(client, db.settingsDao)

    private val roomsDownloader = ChatRoomsDownloader(
        chat = chat,
        client = client,
        roomsDao = db.roomsDao,
        messagesDao = db.messagesDao,
        versionsDao = db.roomsVersionDao,
        notifications = notifications,
        scope = scope
    )

    private val roomsStatusUpdater = ChatRoomsStatusUpdater(
        chat = chat,
        client = client,
        roomsDao = db.roomsDao
    )

    private val messagesUploader = ChatMessagesUploader(
        chat = chat,
        state = state,
        sessionInfo = sessionInfo,
        client = client,
        restClient = restClient,
        roomsDao = db.roomsDao,
        messagesDao = db.messagesDao,
        servicesDao = db.serviceDao
    )

    private val messagesDownloader = ChatMessagesDownloader(
        chat = chat,
        state = state,
        client = client,
        roomsDao = db.roomsDao,
        messagesDao = db.messagesDao,
        pendingRequests = pendingRequests,
        scope = scope
    )

    override fun getLoadingState(): StateFlow<ChatSession.LoadingState> {
        return loadingState
    }

    override fun getEventId(): Long {
        return chat.profileId
    }

    override fun getToken(): ChatSession.Token? {
        return sessionInfo.value
    }

    override fun getState(): StateFlow<ChatSession.State> {
        return state
    }

    fun start() {
        Logger2.verbose("Chat", "Start $this")
        state.value = ChatSession.State.STARTING
        backoff.reset()
        client.connect(this)
    }

    fun stop() {
        Logger2.verbose("Chat", "Stop $this")
        state.value = ChatSession.State.STOPPING
        backoff.reset()
        scope.coroutineContext.cancel()
        client.disconnect()
    }

    override fun onConnected(sessionId: String) {
        scope.launch(Dispatchers.IO) {
            backoff.reset()
            try {
                val token = authorize()
                state.value = ChatSession.State.STARTED

                try {
                    loadingState.value = ChatSession.LoadingState.LOADING
                    settingsUpdater.updateSettings()
                    roomsDownloader.getRooms(token.userId)
                    messagesUploader.sendUnsentMessages()
                } finally {
                    loadingState.value = ChatSession.LoadingState.IDLE
                }

                messagesDownloader.requeuePending()
            } catch (timeout: TimeoutCancellationException) {
                Logger2.info("Chat", timeout)
                client.disconnect()
            } catch (ex: CancellationException) {
                throw ex
            } catch (throwable: Throwable) {
                Logger2.info("Chat", throwable)
            }
        }
    }

    override fun onError(throwable: Throwable) {
        scope.launch(Dispatchers.IO) {
            Logger2.verbose("Chat", "Unable to connect to chat ${this@GarneVanSession}: ${throwable.message}")
            val previousState = state.value
            state.value = ChatSession.State.STOPPED
            if (previousState != ChatSession.State.STOPPING) {
                Logger2.verbose("Chat", "Reconnect to chat ${this@GarneVanSession}")
                backoff.recordAttempt()
                val delay = backoff.remainingDelay()
                delay(delay)
                client.connect(this@GarneVanSession)
            }
        }
    }

    override fun onDisconnected(closedByServer: Boolean) {
        scope.launch(Dispatchers.IO) {
            Logger2.verbose("Chat", "Disconnected from chat ${this@GarneVanSession}: closed by server = $closedByServer")
            val previousState = state.value
            state.value = ChatSession.State.STOPPED
            if (previousState != ChatSession.State.STOPPING) {
                Logger2.verbose("Chat", "Reconnect to chat ${this@GarneVanSession}")
                backoff.recordAttempt()
                val delay = backoff.remainingDelay()
                delay(delay)
                client.connect(this@GarneVanSession)
            }
        }
    }

    override fun toString(): String {
        return "ChatSession[" +
                "server=${chat.serverUrl}" +
                ",attendeeId=${chat.timestamp}" +
                ",eventId=${chat.profileId}" +
                "]"
    }

    override suspend fun loadHistory(roomId: Long) {
        if (state.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't change a room status when chat session is not started")
        }

        roomsStatusUpdater.decline(roomId)
    }

    override suspend fun leaveRoom(roomId: Long) {
        if (state.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't change a room status when chat session is not started")
        }

        roomsStatusUpdater.accept(roomId)
    }

    override fun observeRoomPending(roomId: Long): Flow<Boolean> {
        return roomsStatusUpdater.pendingStatus(roomId)
    }

    override suspend fun removeReaction(messageId: String, reaction: String) = withContext(Dispatchers.IO) {
        if (state.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't react to a message when chat session is not started")
        }

        client.removeReaction(messageId, reaction)
    }

    override suspend fun addReaction(messageId: String, reaction: String) = withContext(Dispatchers.IO) {
        if (state.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't react to a message when chat session is not started")
        }

        client.addReaction(messageId, reaction)
    }

    override suspend fun deleteMessage(messageId: String) = withContext(Dispatchers.IO) {
        if (db.messagesDao.getLastMessage(messageId) == null) {
            if (state.value != ChatSession.State.STARTED) {
                throw ChatConnectionException("Can't delete a message when chat session is not started")
            }

            client.deleteMessage(messageId)
        }

        db.messagesDao.deleteRoomMessages(messageId)

        Unit
    }

    override suspend fun readRoom(roomId: String) = withContext(Dispatchers.IO) {
        db.roomsDao.readRoom(roomId, chat.timestamp)

        client.readRoom(roomId)
    }

    override suspend fun updateMessages(roomId: String) = withContext(Dispatchers.IO) {
        // Sync from the stored room version, or from the latest local message when there is none
        val date = db.messagesVersionsDao.getVersion(chat.timestamp, roomId)?.let { Date(it) }
            ?: db.messagesDao.getLatestDate(roomId)
            ?: return@withContext

        val update = client.syncMessages(roomId, date)
        db.roomsDao.transaction {
            db.messagesDao.upsertMessages(chat.timestamp, roomId, update.updated.toEntities())
            db.messagesDao.deleteMessages(update.deleted.map { it.id })
        }

        Unit
    }

    override suspend fun retryMessage(messageId: String) {
        messagesUploader.resendMessage(messageId)
    }

    override suspend fun getMessage(messageId: String) = withContext(Dispatchers.IO) {
        if (state.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't request a message when chat session is not started")
        }

        val result = client.getMessage(messageId)

        result
    }

    override fun setLastSeen(roomId: String, fromDate: Date) {
        messagesDownloader.requestMessages(roomId, fromDate)
    }

    override fun setDraft(roomId: String) {
        messagesDownloader.cancelRoomRequests(roomId)
    }

    override suspend fun sendAttachment(
        roomId: String,
        text: CharSequence,
        messageId: String,
        attachment: ChatSession.Attachment
    ) {
        messagesUploader.sendGroupMessage(roomId, text, messageId, attachment)
    }

    override suspend fun sendRoomAttachment(
        roomId: Long,
        text: CharSequence,
        messageId: String,
        attachment: ChatSession.Attachment
    ) {
        messagesUploader.sendDirectMessage(roomId, text, messageId, attachment)
    }

    override suspend fun updateOrganizers(roomId: String) {
        db.organizerDao.replaceOrganizers(
            roomId = roomId,
            organizers = client.getRoles(roomId)
                .mapNotNull { it.takeIf { it.roles.contains(UserRoles.Role.MODERATOR) }?.user?.username?.toLongOrNull() }
                .map { ChatOrganizer(it, roomId) }
        )
    }

    internal suspend fun authorize(): Token {
        val attendeeId = chat.timestamp.toString()
        // Without a stored token the password is the MD5 hex of the attendee id
        val password = chat.token ?: attendeeId.encodeUtf8().md5().hex().lowercase(Locale.US)
        val token = client.login(attendeeId, password)
        sessionInfo.value = ChatSession.Token(token.token, token.userId)
        return token
    }
}
