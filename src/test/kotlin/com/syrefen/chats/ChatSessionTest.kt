package com.syrefen.chats

import androidx.lifecycle.ProcessLifecycleOwner
import com.allenex.syrefen.services.app.AndroidAppStateService
import com.allenex.syrefen.services.app.AppStateSource
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrefen.chats.service.ChatService
import com.syrefen.chats.service.ChatSession
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.util.concurrent.CopyOnWriteArrayList

/**
 * H1, H3, H5 from the app's start: signed in as Ada Lovelace, the chat service connects to the stand-in chat
 * server and logs in on its own; the menu's Chats shows the rooms; a group chat's messages go to and come from
 * Olga Organiser, another user of the server on her own device.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ChatSessionTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theChatServiceLogsInOnItsOwnAndTheChatListShowsTheRooms() {
        app.openChats()

        assertNotNull(app.text("Speakers' room"))
        assertNotNull(app.text("Everyone"))
        assertEquals(ChatSession.State.STARTED, runBlocking { app.get<ChatService>().getSession(1001)!!.state.first() })
    }

    @Test
    fun aGroupChatsMessagesGoToAndComeFromAnotherMember() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104).apply { subscribe("stream-room-messages", "speakers") }
        app.tap("Speakers' room")

        app.type("input_field", "Hello from Ada")
        app.tapId("send_fab")
        val sent = waitFor { olga.messages("speakers").firstOrNull { it.str("msg") == "Hello from Ada" } }
        assertEquals("101", sent?.getAsJsonObject("u")?.str("_id"))

        olga.call("sendMessage", mapOf("_id" to "olga-1", "rid" to "speakers", "msg" to "Welcome, Ada"))
        assertNotNull(app.text("Welcome, Ada"))
    }
}

/** Signed in from the app's start, in the foreground, on the menu's Chats. */
private fun AppDriver.openChats(): AppDriver {
    startToMenu()
    // What the process lifecycle tells the app once its activity has started (Robolectric starts no ProcessLifecycleOwner).
    (get<AppStateSource>() as AndroidAppStateService).onStart(ProcessLifecycleOwner.get())
    tap("Chats")
    return this
}

private fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString

/** Another user of the chat server on their own device: a plain DDP client of the stand-in chat server. */
private class DdpUser(url: String, id: Long) : WebSocketListener() {
    val frames = CopyOnWriteArrayList<JsonObject>()
    private val socket = OkHttpClient().newWebSocket(Request.Builder().url("$url/websocket").build(), this)
    private var next = 0

    init {
        send("msg" to "connect", "version" to "1", "support" to listOf("1"))
        val digest = mapOf("digest" to "$id".encodeUtf8().md5().hex().encodeUtf8().sha256().hex(), "algorithm" to "sha-256")
        call("login", mapOf("user" to mapOf("username" to "$id"), "password" to digest))
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        frames += JsonParser.parseString(text).asJsonObject
    }

    private fun send(vararg fields: Pair<String, Any?>) = socket.send(Gson().toJson(mapOf(*fields)))

    /** Calls [method] and gives its result, failing on the server's error. */
    fun call(method: String, vararg params: Any?): JsonElement? {
        val id = "${++next}"
        send("msg" to "method", "id" to id, "method" to method, "params" to params.toList())
        val reply = waitFor { frames.firstOrNull { it["msg"]?.asString == "result" && it["id"]?.asString == id } } ?: error("No answer to $method")
        check(reply["error"] == null) { "$method: ${reply["error"]}" }
        return reply["result"]
    }

    /** The messages of [roomId] the server has streamed to this user. */
    fun messages(roomId: String) = frames.filter { it.str("collection") == "stream-room-messages" }
        .mapNotNull { it.getAsJsonObject("fields")?.getAsJsonArray("args")?.firstOrNull()?.asJsonObject }
        .filter { it.str("rid") == roomId }

    fun subscribe(name: String, event: String) = send("msg" to "sub", "id" to "${++next}", "name" to name, "params" to listOf(event, false))
}
