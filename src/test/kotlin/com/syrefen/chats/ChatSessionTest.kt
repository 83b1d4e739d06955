/*
 * Tests chat features through the app against the driver's chat server, with DdpUser acting as
 * Olga or as a second Ada session over its own WebSocket. DdpUser appends every incoming DDP frame
 * to a list. Its call sends a method with a fresh id and polls that list for the matching result,
 * and messages filters the streamed room frames by room. The AppDriver extensions find views by
 * their text and walk up to the enclosing message or chat row. They also drive popups, dialogs and
 * downloads. quoteSheet builds a reply whose quote carries a file by inserting a local attachment
 * record before opening the quote.
 */
package com.syrefen.chats

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrefen.chats.data.ChatAttachment
import com.syrefen.chats.data.ChatAttachmentsDao
import com.syrefen.chats.data.ChatMessagesDao
import com.syrefen.chats.data.ChatRoomsDao
import com.syrefen.chats.service.ChatService
import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.ui.chat.messages.MessageDetailsView
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageView
import com.syrefen.chats.ui.chats.ChatItemView
import com.syrefen.chats.ui.chats.GroupChatItemView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.encodeUtf8
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor
import java.nio.file.Files
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

/**
 * From the app's start: signed in as Ada Lovelace, the chat service connects to the stand-in chat
 * server and logs in on its own; the menu's Chats shows the rooms; group and direct chats pass messages to
 * and from Olga Organiser, another user of the server on her own device, with replies, deletion,
 * resending, photos, files and read marks.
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
        // Session 1001 belongs to the sample event; the first value of its state flow must already
        // be STARTED once the rooms are listed.
        assertEquals(ChatSession.State.STARTED, runBlocking { app.get<ChatService>().getSession(1001)!!.state.first() })
    }

    @Test
    fun aGroupChatsMessagesGoToAndComeFromAnotherMember() {
        // Olga is user 104; she subscribes to the room's stream before Ada writes, so Ada's
        // message reaches her frames.
        val olga = DdpUser(app.openChats().server.chatUrl, 104).apply { subscribe("stream-room-messages", "speakers") }
        app.tap("Speakers' room")

        app.send("Hello from Ada")
        val sent = waitFor { olga.messages("speakers").firstOrNull { it.str("msg") == "Hello from Ada" } }
        // The sender object u carries Ada's id 101 as a string.
        assertEquals("101", sent?.getAsJsonObject("u")?.str("_id"))

        olga.send("speakers", "Welcome, Ada")
        assertNotNull(app.text("Welcome, Ada"))
        // Passing messages must not bring up any dialog.
        assertEquals(emptyList<String>(), app.dialogs())
    }

    @Test
    fun aFileOlgaSendsIsDownloadedFromItsButton() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104)
        // upload gives the file's address relative to the server, joined to chatUrl below.
        val url = olga.upload("speakers", "notes.txt", "Slides at ten".toByteArray())
        app.tap("Speakers' room")

        app.tap(app.shownIn("notes.txt") { it.attachedFileAction })

        val downloads = shadowOf(app.activity.getSystemService(DownloadManager::class.java))
        // The first queued request is read through its shadow to see the uri and headers the app
        // set.
        val request = waitFor { downloads.requestCount.takeIf { it > 0 } }?.let { Shadow.extract<ShadowDownloadManager.ShadowRequest>(downloads.getRequest(0)) }
            ?: error("No download:\n${app.describe()}")
        assertEquals(app.server.chatUrl + url, request.uri.toString())
        // The download request carries the X-User-Id header with Ada's id 101.
        assertEquals("101", request.requestHeaders.first { it.first == "X-User-Id" }.second)
    }

    @Test
    fun aFinishedDownloadLeavesTheFileRowDone() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104)
        olga.upload("speakers", "notes.txt", "Slides at ten".toByteArray())
        app.tap("Speakers' room")
        app.tap(app.shownIn("notes.txt") { it.attachedFileAction })
        val request = app.lastDownload()
        // The status is set on the shadow request directly; while it is RUNNING, the row must show
        // the downloading line.
        request.status = DownloadManager.STATUS_RUNNING
        assertNotNull(app.text("Downloading…"))

        request.status = DownloadManager.STATUS_SUCCESSFUL

        // Neither progress nor a status line is left on the row.
        assertNotNull(waitFor { (app.shownIn("notes.txt") { it } as ChatMessageView).takeIf { !it.attachedFileProgress.isShown && !it.attachedFileStatus.isShown } })
    }

    @Test
    fun aFinishedDownloadLeavesTheQuotedFileDone() {
        val sheet = app.quoteSheet(ChatAttachment.Message.Attachment.Type.FILE)
        // The progress view is captured first and then watched across the download that tapping
        // back_button leads to.
        val progress = sheet.findViewById<View>(app.id("send_progress"))!!
        app.tap(sheet.findViewById<View>(app.id("back_button"))!!)
        val request = app.lastDownload()
        assertNotNull(waitFor { progress.takeIf { it.isShown } })

        request.status = DownloadManager.STATUS_SUCCESSFUL

        assertNotNull(waitFor { progress.takeIf { !it.isShown } })
    }

    @Test
    fun aClosedQuoteSheetNoLongerFollowsTheDownload() {
        val sheet = app.quoteSheet(ChatAttachment.Message.Attachment.Type.FILE)
        // Cancelling the sheet's dialog first means a later download of the same file must not
        // show progress on the closed sheet.
        ShadowDialog.getLatestDialog().cancel()
        app.settle()

        app.tap(app.shownIn("notes.txt") { it.attachedFileAction })
        assertNotNull(app.text("Downloading…"))

        // assertNotEquals VISIBLE accepts both GONE and INVISIBLE.
        assertNotEquals(View.VISIBLE, sheet.findViewById<View>(app.id("send_progress"))!!.visibility)
    }

    @Test
    fun aQuotedPhotosSheetSettlesItsLayout() {
        val sheet = app.quoteSheet(ChatAttachment.Message.Attachment.Type.IMAGE)

        // settle lets pending layout passes run; a sheet that keeps requesting layout would still
        // report isLayoutRequested afterwards.
        app.settle()

        assertFalse(sheet.isLayoutRequested)
    }

    @Test
    fun aPhotoFromTheGalleryIsUploadedToTheChatServer() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104).apply { subscribe("stream-room-messages", "speakers") }
        app.tap("Speakers' room")
        // The 64 bytes hold the values 0 to 63; only byte equality is checked later, so they need
        // not form a real PNG.
        val photo = Files.createTempFile("stage", ".png").toFile().apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // The png mapping is added so that the picked file's type resolves to image/png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png")
        val gallery = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Registers an activity for the gallery pick intent, so the pick has something to resolve
        // to.
        shadowOf(app.activity.packageManager).addResolveInfoForIntent(gallery,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.gallery"; name = "Gallery" } })

        app.tapId("attach_button")
        app.tapDialogButton("Choose from gallery")
        // The pick started for a result is answered at once with the photo's file uri.
        val pick = shadowOf(app.activity).nextStartedActivityForResult
        shadowOf(app.activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        app.settle()
        app.tapId("send_fab")

        val uploaded = waitFor { olga.messages("speakers").firstOrNull { it.has("file") } }
            ?: error("No upload:\n${app.describe()}")
        val url = uploaded.getAsJsonArray("attachments")[0].asJsonObject.str("image_url")!!
        // Fetches the uploaded image from its address with a plain client and no auth headers,
        // then compares the bytes with the original file.
        val bytes = OkHttpClient().newCall(Request.Builder().url(app.server.chatUrl + url).build()).execute().body!!.bytes()
        assertArrayEquals(photo.readBytes(), bytes)
    }

    @Test
    fun aReplyCarriesTheQuotedMessageToTheRoom() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104).apply { subscribe("stream-room-messages", "speakers") }
        olga.send("speakers", "Who has the clicker?")
        app.tap("Speakers' room")

        app.tap(app.shownIn("Who has the clicker?") { it.replyButton })
        app.send("I do")

        // The reply's msg is matched by its end, which allows for text in front of the typed
        // words.
        val reply = waitFor { olga.messages("speakers").firstOrNull { it.str("msg").orEmpty().endsWith("I do") } } ?: error("No reply:\n${app.describe()}")
        // The quoted message travels as the reply's first attachment, whose text is the original
        // message.
        assertEquals("Who has the clicker?", reply.getAsJsonArray("attachments")[0].asJsonObject.str("text"))
    }

    @Test
    fun aMessageThatFailedIsSentAgainFromItsMenu() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104)
        // Olga opens a direct room with Ada (101), and directChatWith subscribes her to it.
        val room = olga.directChatWith(101)
        olga.send(room, "Coffee?")
        app.tap("Olga Organiser")
        // Ada accepts the incoming direct chat before she writes.
        app.tap("Accept")
        // Olga declines the room on the server, so Ada's next message fails there and shows its
        // error view.
        olga.call("setStatus", mapOf("user" to room, "action" to "decline"))

        app.send("At ten?")
        app.tap(app.shownIn("At ten?") { it.errorView })
        // The failed message never reached Olga.
        assertNull(olga.messages(room).firstOrNull { it.str("msg") == "At ten?" })
        // Accepting the room again before the resend lets the second attempt through.
        olga.call("setStatus", mapOf("user" to room, "action" to "accept"))
        app.tapPopupItem("Send again")

        assertNotNull(waitFor { olga.messages(room).firstOrNull { it.str("msg") == "At ten?" } })
    }

    @Test
    fun aDeletedMessageLeavesTheRoom() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104).apply {
            subscribe("stream-room-messages", "speakers")
            // The deleteMessage notify stream delivers a frame when a message in the room is
            // deleted.
            subscribe("stream-notify-room", "speakers/deleteMessage")
        }
        app.tap("Speakers' room")
        app.send("Typo")
        val typo = waitFor { olga.messages("speakers").firstOrNull { it.str("msg") == "Typo" } }!!.str("_id")!!

        app.tap(app.shownIn("Typo") { it.deleteButton })
        app.tapDialogButton("Clear")

        // Any frame of that collection that mentions the message id counts as the deletion notice.
        assertNotNull(waitFor { olga.frames.firstOrNull { it.str("collection") == "stream-notify-room" && it.toString().contains(typo) } })
        // Unit.takeIf turns the condition that the text is no longer shown into a non-null value
        // for waitFor.
        assertNotNull(waitFor { Unit.takeIf { find(app.root) { it.isShown && it is TextView && it.text.toString() == "Typo" } == null } })
    }

    @Test
    fun openingAChatMarksItReadOnTheServer() {
        val server = app.openChats().server
        val olga = DdpUser(server.chatUrl, 104)
        // Three messages give Ada an unread count of 3 before she opens the room.
        repeat(3) { olga.send("speakers", "Line $it") }
        // A second session as Ada reads her subscriptions straight from the server, apart from the
        // app's own session.
        val ada = DdpUser(server.chatUrl, 101)
        // subscriptions/get, called with a null parameter, answers with an update array; the
        // speakers entry's unread field is the count.
        fun unread() = ada.call("subscriptions/get", null)!!.asJsonObject.getAsJsonArray("update")
            .map { it as JsonObject }.first { it.str("rid") == "speakers" }["unread"].asInt
        assertEquals(3, unread())

        app.tap("Speakers' room")

        assertNotNull(app.text("Line 2"))
        // Opening the room in the app must bring the server's unread count down to 0.
        assertNotNull(waitFor { unread().takeIf { it == 0 } })
    }

    @Test
    fun aNewMessageInADirectChatUpdatesItsRowInPlace() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104)
        val room = olga.directChatWith(101)
        olga.send(room, "Coffee?")
        // row walks up from the text to the enclosing ChatItemView or GroupChatItemView.
        val row = app.row("Coffee?")

        olga.send(room, "At ten?")

        // assertSame demands the very same view instance, so the list must update the row in place
        // and not replace it.
        assertSame(row, app.row("At ten?"))
    }

    @Test
    fun aNewMessageInAGroupChatUpdatesItsRowInPlace() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104)
        val row = app.row("Speakers' room")

        olga.send("speakers", "Running late")

        assertSame(row, app.row("Running late"))
    }
}

/** Signed in from the app's start, in the foreground, on the menu's Chats. */
internal fun AppDriver.openChats(): AppDriver {
    // Returns the driver so that calls chain, as in openChats().server.
    startToMenu().tap("Chats")
    return this
}

/** What the dialogs on screen say, one line a dialog. */
internal fun AppDriver.dialogs(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { dialog ->
    buildList { find(dialog.window!!.decorView) { v -> if (v is TextView && v.isShown) add(v.text.toString()); false } }.joinToString(" / ")
}

/** Types [text] in the chat's message bar and sends it. */
private fun AppDriver.send(text: String) {
    type("input_field", text)
    tapId("send_fab")
}

/** The [part] of the chat message on screen that shows [text], once it is shown. */
private fun AppDriver.shownIn(text: String, part: (ChatMessageView) -> View): View = waitFor {
    // Walks from the text view up through its parents to the first ChatMessageView and applies
    // part; if that part is not shown, the block gives null and waitFor keeps trying.
    text(text)?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it is ChatMessageView } as ChatMessageView? }
        ?.let(part)?.takeIf { it.isShown }
} ?: error("No message \"$text\" with that part shown:\n${describe()}")

/** The download the app last gave the system's download service, once there is one. */
private fun AppDriver.lastDownload(): ShadowDownloadManager.ShadowRequest {
    val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
    // Takes the request count minus one, so with several downloads queued, the last one is
    // returned.
    return waitFor { downloads.requestCount.takeIf { it > 0 } }?.let { Shadow.extract<ShadowDownloadManager.ShadowRequest>(downloads.getRequest(it - 1L)) }
        ?: error("No download:\n${describe()}")
}

/**
 * Ada's reply in the speakers' room to Olga's file notes.txt, its quote carrying that file as a [type] attachment, as a
 * full chat server gives a quote (the stand-in's quotes carry none); the sheet that tapping the quote opens.
 */
private fun AppDriver.quoteSheet(type: ChatAttachment.Message.Attachment.Type): MessageDetailsView {
    // Starts from openChats itself, so callers begin with a fresh app and Olga subscribed to the
    // room.
    val olga = DdpUser(openChats().server.chatUrl, 104).apply { subscribe("stream-room-messages", "speakers") }
    val url = server.chatUrl + olga.upload("speakers", "notes.txt", "Slides at ten".toByteArray())
    tap("Speakers' room")
    tap(shownIn("notes.txt") { it.replyButton })
    send("Got it")
    // The server's copy of the reply supplies the id under which the attachment record is stored.
    val reply = waitFor { olga.messages("speakers").firstOrNull { it.str("msg").orEmpty().endsWith("Got it") } } ?: error("No reply:\n${describe()}")
    // Waits until the reply is shown in the room before the record is inserted.
    shownIn("Got it") { it.replyButton }
    val file = olga.messages("speakers").first { it.has("file") }.str("_id")!!
    runBlocking {
        // Stores the record keyed by the reply's id and the file message's id, with the full file
        // address and the requested type.
        get<ChatAttachmentsDao>().insertMessage(
            ChatAttachment.Message(reply.str("_id")!!, file, "Notes", Date(), 104, ChatAttachment.Message.Attachment(url, type, "notes.txt", null, null))
        )
    }
    // Tapping the reply's image opens the sheet in a dialog, and the MessageDetailsView is then
    // found in that dialog's decor view.
    tap(shownIn("Got it") { it.replyImage })
    return waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { find(it.window!!.decorView) { v -> v is MessageDetailsView } } } as MessageDetailsView?
        ?: error("No quote sheet:\n${describe()}")
}

/** The chat list's row that shows [text], once it is shown. */
private fun AppDriver.row(text: String): View =
    text(text)?.let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it is ChatItemView || it is GroupChatItemView } }
        ?: error("No chat row shows \"$text\":\n${describe()}")

/** Taps the item that the popup menu on screen shows as [text]. */
private fun AppDriver.tapPopupItem(text: String) {
    // Uses the latest popup window that the application shadow saw, and finds the ListView that
    // holds its items.
    val list = waitFor { shadowOf(activity.application).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.let { find(it) { v -> v is ListView } } } as ListView?
        ?: error("No popup menu:\n${describe()}")
    // Items are matched by the toString of the adapter's item, compared exactly with text.
    val item = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it).toString() == text } ?: error("The popup menu shows no \"$text\"")
    // performItemClick with a null view still reaches the list's item listener; settle then runs
    // whatever the choice started.
    list.performItemClick(null, item, list.adapter.getItemId(item))
    settle()
}

/** Taps what the dialog on screen shows as [text]. */
private fun AppDriver.tapDialogButton(text: String) {
    val view = waitFor {
        // Searches every showing dialog and compares text ignoring case, so Clear also matches
        // CLEAR.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.firstNotNullOfOrNull { dialog: Dialog ->
            find(dialog.window!!.decorView) { it is TextView && it.isShown && it.text.toString().equals(text, true) }
        }
    } ?: error("No dialog shows \"$text\"")
    tap(view)
}

/**
 * Gives a primitive member as a string and null for a missing, null-JSON or object or array
 * member, so a lookup never throws on shape.
 */
internal fun JsonObject.str(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString

/** Another user of the chat server on their own device: a plain DDP client of the stand-in chat server. */
internal class DdpUser(private val url: String, private val id: Long) : WebSocketListener() {
    /**
     * Filled from OkHttp's reader thread while tests read it; the copy-on-write list lets both
     * sides use it at once.
     */
    val frames = CopyOnWriteArrayList<JsonObject>()
    /**
     * The socket starts connecting as the object is built, with this instance as the listener.
     */
    private val socket = OkHttpClient().newWebSocket(Request.Builder().url("$url/websocket").build(), this)
    /**
     * One counter serves method calls and subscriptions alike, so every DDP id on this connection
     * is unique.
     */
    private var next = 0

    private val token: String

    init {
        // The DDP connect frame goes first; the login call after it waits for its own result
        // frame.
        send("msg" to "connect", "version" to "1", "support" to listOf("1"))
        // The password is sent as a digest: the MD5 of the id string as hex, then the SHA-256 of
        // that hex text, as hex, with the algorithm named.
        val digest = mapOf("digest" to "$id".encodeUtf8().md5().hex().encodeUtf8().sha256().hex(), "algorithm" to "sha-256")
        // The login result's token is kept for the upload's X-Auth-Token header; a failed login
        // throws here, so construction fails.
        token = call("login", mapOf("user" to mapOf("username" to "$id"), "password" to digest))!!.asJsonObject.str("token")!!
    }

    /** Sends the file [name] to [roomId] through the server's upload; gives the file's address on the server. */
    fun upload(roomId: String, name: String, bytes: ByteArray): String {
        // The file part is always labelled text/plain, whatever the name.
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", name, bytes.toRequestBody("text/plain".toMediaType())).build()
        val answer = OkHttpClient().newCall(Request.Builder().url("$url/api/v1/rooms.upload/$roomId").post(form)
            .header("X-Auth-Token", token).header("X-User-Id", "$id").build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        // The answer's message holds the attachment, and its title_link is the address relative to
        // the server.
        return answer.getAsJsonObject("message").getAsJsonArray("attachments")[0].asJsonObject.str("title_link")!!
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Each text frame is parsed as a JSON object and appended in arrival order.
        frames += JsonParser.parseString(text).asJsonObject
    }

    /**
     * mapOf keeps the order given, so msg is the first key in the JSON sent.
     */
    private fun send(vararg fields: Pair<String, Any?>) = socket.send(Gson().toJson(mapOf(*fields)))

    /** Calls [method] and gives its result, failing on the server's error. */
    fun call(method: String, vararg params: Any?): JsonElement? {
        // The id is the incremented counter as a string, and it is matched against the id of the
        // result frame.
        val id = "${++next}"
        send("msg" to "method", "id" to id, "method" to method, "params" to params.toList())
        // Polls the frames for the result with this id; old frames stay in the list, but ids never
        // repeat, so an earlier result cannot match.
        val reply = waitFor { frames.firstOrNull { it.str("msg") == "result" && it.str("id") == id } } ?: error("No answer to $method")
        // A result frame with an error member fails the test and prints the server's error.
        check(reply["error"] == null) { "$method: ${reply["error"]}" }
        return reply["result"]
    }

    /** Writes [text] to [roomId]; gives the message's id. */
    fun send(roomId: String, text: String): String = call("sendMessage", mapOf("rid" to roomId, "msg" to text))!!.asJsonObject.str("_id")!!

    /** The direct chat with [attendeeId], made by this user: its room id. */
    fun directChatWith(attendeeId: Long) = call("createDirectMessage", "$attendeeId")!!.asJsonObject.str("rid")!!
        .also { subscribe("stream-room-messages", it) }

    /** The messages of [roomId] the server has streamed to this user. */
    fun messages(roomId: String) = frames.filter { it.str("collection") == "stream-room-messages" }
        .mapNotNull { it.getAsJsonObject("fields")?.getAsJsonArray("args")?.firstOrNull()?.asJsonObject }
        .filter { it.str("rid") == roomId }

    /**
     * The params are the event name and false; this returns as soon as the frame is sent, without
     * waiting for any answer.
     */
    fun subscribe(name: String, event: String) = send("msg" to "sub", "id" to "${++next}", "name" to name, "params" to listOf(event, false))
}
