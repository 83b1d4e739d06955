/*
 * Declares the chat server contracts. ChatApi covers the realtime session: connecting, login, room
 * and message calls, subscriptions, and flows of changes. Api covers file upload over REST. Each
 * interface has its own settings type carrying the OkHttpClient and the coroutine context to run
 * on.
 */
package chat

import app.auth.model.MessagesBatch
import app.auth.model.MessagesUpdate
import app.auth.model.RoomChange
import app.auth.model.RoomStatus
import app.auth.model.RoomsUpdate
import app.auth.model.ServerSettings
import app.auth.model.Token
import app.auth.model.User2
import garnevan.data.Message
import garnevan.data.UserRoles
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import okhttp3.OkHttpClient
import java.io.File
import java.util.Date
import kotlin.coroutines.CoroutineContext

/**
 * The chat server client: the realtime API over the websocket and the REST API for uploads.
 */
object ChatClient {

    interface ChatApi {

        /**
         * Results arrive through the listener rather than a return value, so connect doesn't
         * suspend.
         */
        fun connect(listener: ConnectListener)

        fun disconnect()

        suspend fun login(username: String, password: String): Token

        suspend fun getPublicSettings(since: Date? = null): ServerSettings

        suspend fun getRoomsUpdated(date: Date): RoomsUpdate

        suspend fun getUsersOfRoom(roomId: String): List<User2>

        suspend fun getRoomRoles(roomId: String): List<UserRoles>

        suspend fun createDirectMessage(username: String): String

        suspend fun acceptRoom(roomId: String): RoomStatus

        suspend fun declineRoom(roomId: String): RoomStatus

        suspend fun loadHistory(roomId: String, lastUpdated: Date?, limit: Int, latest: Date): MessagesBatch

        /**
         * Only roomId and lastUpdate are required; every other filter defaults to null.
         */
        suspend fun getUpdatedMessages(
            roomId: String,
            lastUpdate: Date,
            latestDate: Date? = null,
            oldestDate: Date? = null,
            count: Int? = null,
            inclusive: Boolean? = null,
            unreads: Boolean? = null
        ): MessagesUpdate

        /**
         * The result is nullable, so callers must handle the case where no message comes back.
         */
        suspend fun getSingleMessage(messageId: String): Message?

        suspend fun sendMessage(roomId: String, message: String): Message

        suspend fun deleteMessage(messageId: String)

        suspend fun setReaction(messageId: String, reaction: String)

        suspend fun unsetReaction(messageId: String, reaction: String)

        suspend fun readMessages(roomId: String)

        suspend fun subscribeUserChanges(userId: String): String

        suspend fun subscribeRoomMessages(roomId: String): String

        suspend fun subscribeRoomDeletes(roomId: String): String

        /**
         * These three are not suspending; they return Flow values that callers collect.
         */
        fun userRoomChanges(userId: String): Flow<RoomChange>

        fun roomMessages(roomId: String): Flow<List<Message>>

        fun roomDeletes(roomId: String): Flow<List<String>>

        /**
         * The socket's client and timings: a ping goes out [pingInterval] ms after the last pong, and a
         * request or a pong not answered within [pongTimeout] ms fails.
         */
        class ClientSettings(
            httpClient: OkHttpClient,
            val debug: Boolean,
            val pingInterval: Long,
            val pongTimeout: Long,
            val pingEnabled: Boolean = true,
            val dispatcher: CoroutineDispatcher = Dispatchers.IO
        ) {
            // The given client is stored by reference and exposed as client.
            val client: OkHttpClient = httpClient
        }

        /**
         * A single listener receives all three connection outcomes: the session id, an error, or a
         * disconnect.
         */
        interface ConnectListener {
            fun onConnected(sessionId: String)
            fun onError(throwable: Throwable)
            fun onDisconnected(closedByServer: Boolean)
        }
    }

    interface Api {

        /**
         * Only the token, user id, room id and file are required. Every optional field defaults to
         * null, and the call returns the resulting Message.
         */
        suspend fun sendFile(
            authToken: String,
            userId: String,
            roomId: String,
            file: File,
            filename: String? = null,
            mimeType: String? = null,
            message: String? = null,
            description: String? = null,
            threadMessageId: String? = null,
        ): Message

        /**
         * Uploads run on Dispatchers.IO unless another context is passed.
         */
        class Settings(
            httpClient: OkHttpClient,
            val context: CoroutineContext = Dispatchers.IO
        ) {
            val client: OkHttpClient = httpClient
        }
    }
}
