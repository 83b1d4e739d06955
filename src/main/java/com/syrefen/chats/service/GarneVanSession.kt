/*
 * Runs one chat connection for a single profile and event. start connects the realtime client with
 * this object as its listener. onConnected logs in, publishes the token, marks the session
 * STARTED, then runs the initial sync. On a disconnect or error the state becomes STOPPED, and
 * unless the session was stopping it waits a backoff delay and reconnects. stateFlow and
 * sessionInfo are handed to the message uploader and downloader, which read the same state. Most
 * server operations first require STARTED and otherwise throw ChatConnectionException.
 */
package com.syrefen.chats.service

import app.auth.model.Token
import chat.ChatClient.Api as RestApi
import chat.ChatClient.ChatApi
import chatapi.ApiFactory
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

/**
 * Takes pendingRequests only to give it to the message downloader, and notifications only to give
 * it to the rooms downloader.
 */
internal class GarneVanSession(
    private val chat: ChatServerInfo,
    private val db: ChatDatabase,
    notifications: NotificationService,
    okhttp: OkHttpClient,
    pendingRequests: RequestTracker
) : ChatSession, ChatApi.ConnectListener {

    /**
     * The realtime client whose connect and disconnect drive the onConnected, onError and
     * onDisconnected callbacks below.
     */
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

    /**
     * A separate REST client on the same server URL, used only by the message uploader.
     */
    private val restClient = ApiFactory.createRestApi(
        chat.serverUrl,
        settings = RestApi.Settings(
            httpClient = okhttp
        )
    )

    /**
     * Values are in milliseconds, because remainingDelay feeds delay(): the wait starts at 2 000
     * ms, grows by a factor of 2.0 and is capped at 10 000 ms.
     */
    private val backoff = RetryBackoff(
        initialDelay = 2.0 * 1000.0,
        maxDelay = 10.0 * 1000.0,
        backoffFactor = 2.0
    )

    /**
     * Every callback runs its work in this scope, and stop cancels it, so work launched here after
     * stop does not run.
     */
    private val scope = CoroutineScopes.createMainScope()
    /**
     * Moves STOPPED → STARTING → STARTED, and to STOPPING or back to STOPPED; the reconnect paths
     * and the operation guards all read it.
     */
    private val stateFlow = MutableStateFlow(ChatSession.State.STOPPED)
    /**
     * Stays null until authorize succeeds, and is shared with the uploader.
     */
    private val sessionInfo = MutableStateFlow<ChatSession.Token?>(null)
    private val loadingStateFlow = MutableStateFlow(ChatSession.LoadingState.IDLE)

    private val settingsUpdater = ChatSettingsUpdater(client, db.settingsDao())

    private val roomsDownloader = ChatRoomsDownloader(
        chat = chat,
        api = client,
        roomsDao = db.roomsDao(),
        messagesDao = db.messagesDao(),
        versions = db.roomsVersionDao(),
        notifications = notifications,
        scope = scope
    )

    private val roomsStatusUpdater = ChatRoomsStatusUpdater(
        chat = chat,
        api = client,
        roomsDao = db.roomsDao()
    )

    private val messagesUploader = ChatMessagesUploader(
        chat = chat,
        state = stateFlow,
        token = sessionInfo,
        realtimeApi = client,
        restApi = restClient,
        roomsDao = db.roomsDao(),
        messagesDao = db.messagesDao(),
        serviceDao = db.serviceDao()
    )

    private val messagesDownloader = ChatMessagesDownloader(
        chat = chat,
        state = stateFlow,
        api = client,
        roomsDao = db.roomsDao(),
        messagesDao = db.messagesDao(),
        pendingRequests = pendingRequests,
        scope = scope
    )

    override val loadingState: StateFlow<ChatSession.LoadingState> get() = loadingStateFlow

    override val eventId: Long get() = chat.eventId

    override val token: ChatSession.Token? get() = sessionInfo.value

    override val state: StateFlow<ChatSession.State> get() = stateFlow

    /**
     * Resetting first means the first reconnect after a fresh start waits only the initial delay.
     */
    fun start() {
        Logger2.verbose("Chat", "Start $this")
        stateFlow.value = ChatSession.State.STARTING
        backoff.reset()
        client.connect(this)
    }

    fun stop() {
        Logger2.verbose("Chat", "Stop $this")
        // STOPPING is the state that onError and onDisconnected check, so they do not schedule a
        // reconnect.
        stateFlow.value = ChatSession.State.STOPPING
        backoff.reset()
        // The scope is cancelled before disconnecting, which ends any running sync or pending
        // reconnect delay.
        scope.coroutineContext.cancel()
        client.disconnect()
    }

    override fun onConnected(sessionId: String) {
        scope.launch(Dispatchers.IO) {
            // A successful connection restarts the backoff sequence.
            backoff.reset()
            try {
                // Login finishes before STARTED is published, so anything that reacts to STARTED
                // already finds the token in sessionInfo.
                val token = authorize()
                stateFlow.value = ChatSession.State.STARTED

                // The finally block returns loadingState to IDLE even when one of the three sync
                // steps throws; the later steps are then skipped.
                try {
                    loadingStateFlow.value = ChatSession.LoadingState.LOADING
                    settingsUpdater.updateSettings()
                    roomsDownloader.getRooms(token.userId)
                    messagesUploader.sendUnsentMessages()
                } finally {
                    loadingStateFlow.value = ChatSession.LoadingState.IDLE
                }

                // Runs after the initial sync and outside the LOADING window.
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
            // The old state is read before STOPPED overwrites it, since only that old value shows
            // whether stop was requested.
            val previousState = stateFlow.value
            stateFlow.value = ChatSession.State.STOPPED
            if (previousState != ChatSession.State.STOPPING) {
                Logger2.verbose("Chat", "Reconnect to chat ${this@GarneVanSession}")
                // The attempt is recorded before the delay is read, so each consecutive failure
                // can lengthen the wait until a connection resets it.
                backoff.recordAttempt()
                val delay = backoff.remainingDelay()
                delay(delay)
                client.connect(this@GarneVanSession)
            }
        }
    }

    override fun onDisconnected(closedByServer: Boolean) {
        // Same reconnect logic as onError; closedByServer is only logged and does not change the
        // outcome.
        scope.launch(Dispatchers.IO) {
            Logger2.verbose("Chat", "Disconnected from chat ${this@GarneVanSession}: closed by server = $closedByServer")
            val previousState = stateFlow.value
            stateFlow.value = ChatSession.State.STOPPED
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
                ",attendeeId=${chat.profileId}" +
                ",eventId=${chat.eventId}" +
                "]"
    }

    override suspend fun declineInvitation(roomId: Long) {
        // Room status changes need a started session; the pending state can still be observed
        // offline through observeRoomPending.
        if (stateFlow.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't change a room status when chat session is not started")
        }

        roomsStatusUpdater.decline(roomId)
    }

    override suspend fun acceptInvitation(roomId: Long) {
        if (stateFlow.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't change a room status when chat session is not started")
        }

        roomsStatusUpdater.accept(roomId)
    }

    override fun observeRoomPending(roomId: Long): Flow<Boolean> {
        return roomsStatusUpdater.pendingStatus(roomId)
    }

    override suspend fun removeReaction(messageId: String, reaction: String) = withContext(Dispatchers.IO) {
        // The guard runs inside the IO context, so the exception reaches the caller from
        // withContext.
        if (stateFlow.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't react to a message when chat session is not started")
        }

        client.unsetReaction(messageId, reaction)
    }

    override suspend fun addReaction(messageId: String, reaction: String) = withContext(Dispatchers.IO) {
        if (stateFlow.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't react to a message when chat session is not started")
        }

        client.setReaction(messageId, reaction)
    }

    override suspend fun deleteMessage(messageId: String) = withContext(Dispatchers.IO) {
        // When the DAO lookup returns a row for this id, both the state check and the server
        // delete are skipped. The local rows are removed either way unless an exception was thrown
        // first.
        if (db.messagesDao().getLastMessage(messageId) == null) {
            if (stateFlow.value != ChatSession.State.STARTED) {
                throw ChatConnectionException("Can't delete a message when chat session is not started")
            }

            client.deleteMessage(messageId)
        }

        db.messagesDao().deleteRoomMessages(messageId)

        // Makes the block return Unit rather than the DAO result.
        Unit
    }

    override suspend fun markRead(roomId: String) = withContext(Dispatchers.IO) {
        // The local read mark is written before the server call and has no STARTED guard, so it
        // stays in place even if readMessages throws.
        db.roomsDao().readRoom(roomId, chat.profileId)

        client.readMessages(roomId)
    }

    override suspend fun updateMessages(roomId: String) = withContext(Dispatchers.IO) {
        // Sync from the stored room version, or from the latest local message when there is none
        val date = db.roomMessagesVersionsDao().getRoomMessagesVersion(chat.profileId, roomId)?.let { Date(it) }
            ?: db.messagesDao().getLastMessageDate(roomId)
            ?: return@withContext

        // This point is reached only when one of the two dates exists; with neither, the early
        // return above makes no request.
        val update = client.getUpdatedMessages(roomId, date)
        // Saving and removing run in one transaction, so readers never see a half-applied update.
        db.roomsDao().runTransaction {
            db.messagesDao().saveMessages(chat.profileId, roomId, update.updated.toMessageDataList())
            db.messagesDao().deleteMessagesByIds(update.removed.map { it.id })
        }

        Unit
    }

    /**
     * No state check here; the uploader decides how to handle a session that is not started.
     */
    override suspend fun retryMessage(messageId: String) {
        messagesUploader.resendMessage(messageId)
    }

    override suspend fun loadMessage(messageId: String) = withContext(Dispatchers.IO) {
        if (stateFlow.value != ChatSession.State.STARTED) {
            throw ChatConnectionException("Can't request a message when chat session is not started")
        }

        val result = client.getSingleMessage(messageId)

        result
    }

    /**
     * Delegates to the downloader, which queues a message request for the room starting from
     * fromDate.
     */
    override fun setLastSeen(roomId: String, fromDate: Date) {
        messagesDownloader.requestMessages(roomId, fromDate)
    }

    /**
     * Only cancels the room's queued downloader requests; nothing is stored.
     */
    override fun setDraft(roomId: String) {
        messagesDownloader.cancelRoomRequests(roomId)
    }

    override suspend fun sendAttachment(
        roomId: String,
        text: CharSequence,
        messageId: String?,
        attachment: ChatSession.Attachment?
    ) {
        // Rooms with a String id go through the group-message path.
        messagesUploader.sendGroupMessage(roomId, text, messageId, attachment)
    }

    override suspend fun sendRoomAttachment(
        roomId: Long,
        text: CharSequence,
        messageId: String?,
        attachment: ChatSession.Attachment?
    ) {
        // Rooms with a Long id go through the direct-message path.
        messagesUploader.sendDirectMessage(roomId, text, messageId, attachment)
    }

    /**
     * A plain text message is the group path with no message id and no attachment.
     */
    override suspend fun sendMessage(roomId: String, text: String) = sendAttachment(roomId, text, null, null)

    override suspend fun updateOrganizers(roomId: String) {
        // Keeps only MODERATOR users whose username parses as a Long. For example, username "42"
        // becomes organizer 42, while "abc" or a null user is dropped.
        db.organizerDao().save(
            roomId = roomId,
            organizers = client.getRoomRoles(roomId)
                .mapNotNull { it.takeIf { it.roles.contains(UserRoles.Role.MODERATOR) }?.user?.username?.toLongOrNull() }
                .map { ChatOrganizer(it, roomId) }
        )
    }

    internal suspend fun authorize(): Token {
        // The profile id in string form is the login name.
        val attendeeId = chat.profileId.toString()
        // Without a stored token the password is the MD5 hex of the attendee id
        val password = chat.token ?: attendeeId.encodeUtf8().md5().hex().lowercase(Locale.US)
        // The token is stored in sessionInfo before it is returned, so the token getter and the
        // uploader see it from then on.
        val token = client.login(attendeeId, password)
        sessionInfo.value = ChatSession.Token(token.token, token.userId)
        return token
    }
}
