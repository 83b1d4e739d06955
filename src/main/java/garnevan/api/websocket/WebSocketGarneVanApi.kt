/*
 * Implements the chat API over a websocket by turning each call into a typed request object and
 * handing it to one WebSocketApi. That WebSocketApi is built from the URL, the client settings and
 * the logger. Plain calls await their result through send, and the subscribe methods register a
 * server subscription through subscribe. The flow methods attach to handlers in the
 * SubscriptionManager map, where dispatchEvent looks up incoming events. They use the same
 * Subscription keys as the matching subscribe methods, which is what ties a server subscription to
 * its flow.
 */
package garnevan.api.websocket

import app.auth.model.MessagesBatch
import app.auth.model.MessagesUpdate
import app.auth.model.RoomChange
import app.auth.model.RoomStatus
import app.auth.model.RoomsUpdate
import app.auth.model.ServerSettings
import app.auth.model.Token
import app.auth.model.User2
import app.events.TextCallback
import app.uuid.toShortString
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import chat.ChatClient.ChatApi
import garnevan.api.websocket.request.DeleteMessageRequest
import garnevan.api.websocket.request.GetPublicSettingsRequest
import garnevan.api.websocket.request.GetRoomRolesRequest
import garnevan.api.websocket.request.GetUsersOfRoomRequest
import garnevan.api.websocket.request.GetSingleMessageRequest
import garnevan.api.websocket.request.GetUpdatedMessagesRequest
import garnevan.api.websocket.request.LoadHistoryRequest
import garnevan.api.websocket.request.LoginRequest
import garnevan.api.websocket.request.ReadMessagesRequest
import garnevan.api.websocket.request.SendMessageRequest
import garnevan.api.websocket.request.SetReactionRequest
import garnevan.api.websocket.request.SetReactionRequest2
import garnevan.api.websocket.request.SetRoomStatusRequest
import garnevan.api.websocket.request.SubscriptionRequest
import garnevan.api.websocket.request.SubscriptionsGetRequest
import garnevan.api.websocket.request.CreateDirectMessageRequest
import garnevan.api.websocket.subscription.IdListSubscription
import garnevan.api.websocket.subscription.MessageListSubscription
import garnevan.api.websocket.subscription.SingleItemSubscription
import garnevan.api.websocket.subscription.BaseSubscription
import garnevan.api.websocket.subscription.Subscription
import garnevan.data.Message
import garnevan.data.UserRoles

class WebSocketGarneVanApi(
        url: String,
        settings: ChatApi.ClientSettings,
        logger: TextCallback
) : ChatApi {

    private val api: WebSocketApi

    init {
        // Building the connector only stores the URL and settings.client; it opens no socket until
        // its connect is called.
        val connector = WebSocketConnector(url, settings.client)
        api = WebSocketApi(settings, connector, logger)
    }

    override suspend fun acceptRoom(roomId: String): RoomStatus {
        // Accept and decline send the same request type and differ only in the action, and each
        // returns the RoomStatus the request yields.
        return api.send(SetRoomStatusRequest(roomId, SetRoomStatusRequest.Action.ACCEPT))
    }

    override suspend fun declineRoom(roomId: String): RoomStatus {
        return api.send(SetRoomStatusRequest(roomId, SetRoomStatusRequest.Action.DECLINE))
    }

    override suspend fun createDirectMessage(username: String): String {
        return api.send(CreateDirectMessageRequest(username))
    }

    override suspend fun deleteMessage(messageId: String) {
        api.send(DeleteMessageRequest(messageId))
    }

    override fun disconnect() {
        api.disconnect()
    }

    override suspend fun getPublicSettings(since: Date?): ServerSettings {
        return api.send(GetPublicSettingsRequest(since))
    }

    override suspend fun getRoomRoles(roomId: String): List<UserRoles> {
        return api.send(GetRoomRolesRequest(roomId))
    }

    override suspend fun getSingleMessage(messageId: String): Message? {
        return api.send(GetSingleMessageRequest(messageId))
    }

    override suspend fun getUpdatedMessages(
            roomId: String,
            lastUpdate: Date,
            latestDate: Date?,
            oldestDate: Date?,
            count: Int?,
            inclusive: Boolean?,
            unreads: Boolean?
    ): MessagesUpdate {
        // The request constructor takes inclusive before count, unlike this method's parameter
        // order, so the arguments are passed swapped on purpose to match it.
        return api.send(GetUpdatedMessagesRequest(roomId, lastUpdate, latestDate, oldestDate, inclusive, count, unreads))
    }

    override suspend fun getUsersOfRoom(roomId: String): List<User2> {
        return api.send(GetUsersOfRoomRequest(roomId))
    }

    override suspend fun getRoomsUpdated(date: Date): RoomsUpdate {
        // Rooms updated since the given date are fetched through the subscriptions request type.
        return api.send(SubscriptionsGetRequest(date))
    }

    override fun connect(listener: ChatApi.ConnectListener) {
        api.connect(listener)
    }

    override suspend fun login(username: String, password: String): Token {
        return api.send(LoginRequest(username, password))
    }

    override suspend fun loadHistory(roomId: String, lastUpdated: Date?, limit: Int, latest: Date): MessagesBatch {
        return api.send(LoadHistoryRequest(roomId, lastUpdated, limit, latest))
    }

    override suspend fun readMessages(roomId: String) {
        api.send(ReadMessagesRequest(roomId))
    }

    override suspend fun sendMessage(roomId: String, message: String): Message {
        // A fresh random UUID, shortened by toShortString, becomes the message id sent with the
        // request, so two sends of identical text still carry different ids.
        val messageId = UUID.randomUUID().toShortString()
        return api.send(SendMessageRequest(messageId, roomId, message))
    }

    override suspend fun setReaction(messageId: String, reaction: String) {
        api.send(SetReactionRequest(messageId, reaction))
    }

    override suspend fun unsetReaction(messageId: String, reaction: String) {
        // Unsetting uses SetReactionRequest2 with the same two arguments as setReaction.
        api.send(SetReactionRequest2(messageId, reaction))
    }

    override suspend fun subscribeUserChanges(userId: String): String {
        // The event name is prefixed by the user id: user 'u1' gives 'u1/subscriptions-changed' in
        // 'stream-notify-user'. userRoomChanges builds the identical key, which is how its flow
        // receives these events.
        val subscription = Subscription("stream-notify-user", "$userId/subscriptions-changed")
        return api.subscribe(SubscriptionRequest(subscription))
    }

    override suspend fun subscribeRoomDeletes(roomId: String): String {
        // The event name is the room id followed by '/deleteMessage', the same key that
        // roomDeletes uses.
        val subscription = Subscription("stream-notify-room", "$roomId/deleteMessage")
        return api.subscribe(SubscriptionRequest(subscription))
    }

    override suspend fun subscribeRoomMessages(roomId: String): String {
        // Room messages use the bare room id as the event name.
        val subscription = Subscription("stream-room-messages", roomId)
        return api.subscribe(SubscriptionRequest(subscription))
    }

    override fun roomMessages(roomId: String): Flow<List<Message>> {
        val key = Subscription("stream-room-messages", roomId)
        val subscriptions = SubscriptionManager.getSubscriptionHandlers(api.subscriptions)
        // getOrPut returns the existing handler for the key, or registers a new one, so repeated
        // calls for one room share a handler and its flow. A handler created here also means
        // events can be routed before any subscribe call. The cast is unchecked and assumes
        // whatever is stored under this key produces List<Message>.
        val subscription = subscriptions.getOrPut(key) { MessageListSubscription() }
                as BaseSubscription<List<Message>>
        // flowOn moves the upstream work of the handler's flow onto the dispatcher from the client
        // settings.
        return subscription.flow.flowOn(api.settings.dispatcher)
    }

    override fun roomDeletes(roomId: String): Flow<List<String>> {
        val key = Subscription("stream-notify-room", "$roomId/deleteMessage")
        val subscriptions = SubscriptionManager.getSubscriptionHandlers(api.subscriptions)
        // Same key as subscribeRoomDeletes, and deletions arrive as lists of message id strings.
        val subscription = subscriptions.getOrPut(key) { IdListSubscription() }
                as BaseSubscription<List<String>>
        return subscription.flow.flowOn(api.settings.dispatcher)
    }

    override fun userRoomChanges(userId: String): Flow<RoomChange> {
        val key = Subscription("stream-notify-user", "$userId/subscriptions-changed")
        val subscriptions = SubscriptionManager.getSubscriptionHandlers(api.subscriptions)
        // Each event yields a single RoomChange rather than a list, as the handler type declares.
        val subscription = subscriptions.getOrPut(key) { SingleItemSubscription() }
                as BaseSubscription<RoomChange>
        return subscription.flow.flowOn(api.settings.dispatcher)
    }
}
