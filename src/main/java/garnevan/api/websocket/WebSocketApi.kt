/*
 * Runs a JSON-over-WebSocket session. Once the socket opens, it sends a connect message and routes
 * each incoming text frame to a handler by its "msg" field. Outgoing calls get an id, are
 * registered with a request or subscription manager and are then sent; result, ready and nosub
 * replies complete the matching pending call. Connection state and the session id go to
 * ConnectionManager. Ping timers and queued sends share one coroutine scope, so cancelling that
 * scope's children on disconnect, close or failure stops them all.
 */
package garnevan.api.websocket

import chat.ChatClient.ChatApi
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import connection.ConnectionManager
import app.events.TextCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import garnevan.api.websocket.request.DeferredRequest
import garnevan.api.websocket.request.SubscriptionRequest
import app.uuid.toShortString
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/**
 * Acts as its own socket listener: connect hands this object to the factory, so every socket
 * callback below lands here.
 */
internal class WebSocketApi(
    val settings: ChatApi.ClientSettings,
    private val socketFactory: WebSocketFactory,
    private val logger: TextCallback
) : WebSocketListener() {

    private val connectionManager = ConnectionManager()
    private val resultDispatcher = RequestManager()
    val subscriptions = SubscriptionManager()

    /**
     * Counter for send ids, reset to 1 on each open, so the first send after a connection uses "1"
     * and the next uses "2".
     */
    private val messageId = AtomicLong(1)

    private var pingJob: Job? = null
    private var socket: WebSocket? = null

    /**
     * SupervisorJob keeps one failing child from cancelling the scope, and callers use
     * cancelChildren rather than cancel, so the scope stays usable for later launches.
     */
    private val scope = CoroutineScope(settings.dispatcher + SupervisorJob())

    /**
     * A parsed type with no entry here is logged as unsupported in onMessage.
     */
    private val messageHandlers = mapOf<MessageType, (JsonObject) -> Unit>(
        MessageType.PING to { onPingResponse() },
        MessageType.PONG to { onPong() },
        MessageType.CONNECTED to ::handleConnected,
        MessageType.RESULT to ::handleResult,
        MessageType.READY to ::handleReady,
        MessageType.NOSUB to ::handleNoSub,
        MessageType.CHANGED to ::handleChanged
    )

    /**
     * The listener is added before the socket is created, so it is in place when handleConnected
     * reports the session.
     */
    fun connect(connectListener: ChatApi.ConnectListener) {
        connectionManager.addConnectListener(connectListener)
        socket = socketFactory.connect(this)
    }

    /**
     * Cancels pending pings and sends, then requests a normal close with code 1000.
     */
    fun disconnect() {
        scope.coroutineContext.cancelChildren()
        socket?.close(1000, null)
    }

    private fun handleChanged(message: JsonObject) {
        subscriptions.dispatchEvent(message)
    }

    /**
     * If the connected message has no readable session string, every pending request and
     * subscription fails and the error is reported instead of a session.
     */
    private fun handleConnected(message: JsonObject) {
        val sessionId = try {
            message["session"].asString
        } catch (e: Exception) {
            resultDispatcher.failAll(e)
            subscriptions.failAll(e)
            connectionManager.onError(e)
            return
        }

        if (settings.pingEnabled) {
            schedulePing()
        }
        connectionManager.setSessionId(sessionId)
    }

    /**
     * Answers a server ping with pong from the scope.
     */
    private fun onPingResponse(): Job = scope.launch {
        sendMessage("{\"msg\":\"pong\"}")
    }

    /**
     * A pong restarts the ping timer, which cancels the pending disconnect in schedulePing.
     */
    private fun onPong() = if (settings.pingEnabled) {
        schedulePing()
    } else {
        Unit
    }

    /**
     * Results are matched to send calls by the id that send wrote into the request; a result
     * without an id is logged and dropped.
     */
    private fun handleResult(message: JsonObject) {
        val id = try {
            message["id"].asString
        } catch (e: Exception) {
            logger.onSuccess("Message id is missing. Skip result: $message")
            return
        }

        resultDispatcher.completeRequest(id, message)
    }

    private fun handleReady(message: JsonObject) {
        subscriptions.processSubscription(message)
    }

    private fun handleNoSub(message: JsonObject) {
        subscriptions.completeRequest(message)
    }

    // Sends a ping after the interval and disconnects if no pong restarts the timer in time.
    private fun schedulePing() {
        // Cancelling first leaves at most one ping cycle, with one pending disconnect, at a time.
        pingJob?.cancel()

        pingJob = scope.launch {
            delay(settings.pingInterval)
            sendMessage("{\"msg\":\"ping\"}")
            delay(settings.pongTimeout)
            logger.onSuccess("Pong was not received from the server. Disconnecting.")
            disconnect()
        }
    }

    private fun sendMessage(message: String) {
        logger.onFailure("Send message: $message")
        socket?.send(message)
    }

    /**
     * Suspends until the request's deferred completes; pongTimeout bounds the whole round trip, so
     * a slow reply throws TimeoutCancellationException.
     */
    suspend fun <T> send(request: DeferredRequest<T>): T = withContext(settings.dispatcher) {
        withTimeout(settings.pongTimeout) {
            val id = messageId.getAndIncrement().toString()
            resultDispatcher.addRequest(id, request)
            sendMessage(request.buildRequest(id))
            request.deferred.await()
        }
    }

    /**
     * Uses a random short UUID instead of the counter and returns that id once the request's
     * deferred completes.
     */
    suspend fun subscribe(request: SubscriptionRequest): String = withContext(settings.dispatcher) {
        withTimeout(settings.pongTimeout) {
            val id = UUID.randomUUID().toShortString()
            subscriptions.addRequest(id, request)
            sendMessage(request.buildRequest(id))
            request.deferred.await()
            id
        }
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        logger.onFailure("onClosed: code=$code, reason=$reason")

        // Stops the ping timer so it cannot call disconnect on a closed socket.
        scope.coroutineContext.cancelChildren()
        connectionManager.onDisconnected(expected = true)
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        logger.onFailure("onClosing: code=$code, reason=$reason")
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        logger.onFailure("onFailure: throwable=$t, response=$response")
        scope.coroutineContext.cancelChildren()
        resultDispatcher.failAll(t)
        subscriptions.failAll(t)
        connectionManager.onError(t)
        // With socket cleared, sendMessage does nothing until onOpen stores a new socket.
        socket = null
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        logger.onFailure("Received message: $text")

        // Frames that are not JSON objects are logged and skipped.
        val message = try {
            JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            logger.onSuccess("Error parsing message: $text")
            return
        }
        if (message == null) return

        val type = try {
            // Upper-casing makes the match case-insensitive, so "ready" maps to READY; a missing
            // msg field or an unknown name ends processing here.
            MessageType.valueOf(message["msg"].asString.uppercase(Locale.US))
        } catch (e: Exception) {
            logger.onSuccess("Unknown message type: $text")
            return
        }

        val handler = messageHandlers[type]
        if (handler == null) {
            logger.onSuccess("Unsupported message: $text")
        } else {
            handler.invoke(message)
        }
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        logger.onFailure("Received bytes: $bytes")
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        logger.onFailure("onOpen: response=$response")
        // connect() stores the socket only once newWebSocket returns, which can come after this callback.
        socket = webSocket
        scope.launch {
            messageId.set(1)
            // The server's connected reply to this handshake triggers handleConnected.
            sendMessage("{\"msg\":\"connect\",\"version\":\"1\",\"support\":[\"1\",\"pre2\",\"pre1\"]}")
        }
    }
}
