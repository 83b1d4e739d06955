// Stand-in server (not part of the app): the chat server that garnevan/api talks to. A DDP websocket at /websocket
// (connect, ping/pong, login with the SHA-256 digest, subscriptions, rooms, history, send, delete, react, read,
// room status, direct messages) passing messages between the users connected to it, plus the file upload
// (api/v1/rooms.upload), uploaded files and avatars, and the push each new message sends the room's other
// members (pushesTo). Group rooms come from the event's chats.json.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString.Companion.encodeUtf8
import java.net.URLEncoder
import java.util.Date
import java.util.UUID

internal class Chat(private val srv: StandInServer) {
    private val connections = ArrayList<Connection>()
    private val rooms = LinkedHashMap<String, Room>()
    private val tokens = HashMap<String, Long>()
    private val files = HashMap<String, Triple<String, String, ByteArray>>()
    private val pushes = HashMap<Long, MutableList<Map<String, String>>>()
    private var roomsLoaded = false

    private class Room(val id: String, val type: String, val eventId: Long, val name: String?, val fixed: List<Long>?, val ts: Date) {
        var updated = ts
        val subs = LinkedHashMap<Long, Sub>()
        val messages = ArrayList<JsonObject>()
        val deleted = ArrayList<JsonObject>()
    }

    private class Sub(var status: String = "accepted") {
        var lastSeen: Date? = null
        var unread = 0
        var alert = false
        var updated = Date()
    }

    private class ChatError(val code: String, message: String) : Exception(message)

    private inner class Connection : WebSocketListener() {
        var socket: WebSocket? = null
        var user: Long? = null
        val subs = HashSet<String>()

        fun send(o: JsonObject) = socket?.send(o.toString())

        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(srv.lock) {
            socket = webSocket
            connections += this
        }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(srv.lock) {
            // Every failure while handling a frame is dropped without any reply, so a frame that
            // is not a JSON object, or a sub frame whose params are not strings, gets no answer at
            // all. A Meteor server answers a malformed message with an error message instead.
            runCatching { handle(this, JsonParser.parseString(text).asJsonObject) }.let { }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = synchronized(srv.lock) { connections -= this; Unit }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = synchronized(srv.lock) { connections -= this; Unit }
    }

    fun upgrade(): MockResponse = MockResponse().withWebSocketUpgrade(Connection())

    private fun loadRooms() {
        if (roomsLoaded) return
        roomsLoaded = true
        for (ev in srv.events) (ev.read("chats.json") as? JsonArray)?.forEach {
            val o = it.asJsonObject
            val id = o.str("id")!!
            rooms[id] = Room(id, "p", ev.id, o.str("name"), (o["members"] as? JsonArray)?.map { m -> m.asLong }, Date(0))
        }
    }

    /** The people of a room; null if there is no such room. */
    fun members(roomId: String): List<Long>? {
        loadRooms()
        val r = rooms[roomId] ?: return null
        return when {
            r.type == "d" -> r.subs.keys.toList()
            r.fixed != null -> r.fixed
            else -> srv.ev(r.eventId)!!.let { ev -> ev.people.values.filter { ev.visible(it) }.map { it.long("id")!! } }
        }
    }

    private fun roomsOf(user: Long): List<Room> {
        loadRooms()
        return rooms.values.filter { members(it.id)!!.contains(user) }
    }

    private fun sub(r: Room, user: Long) = r.subs.getOrPut(user) { Sub() }

    private fun date(d: Date) = obj("\$date" to d.time)

    private fun dateOf(e: JsonElement?): Date? = (e as? JsonObject)?.long("\$date")?.let(::Date)

    private fun userJson(id: Long) = obj("_id" to "$id", "username" to "$id", "name" to backend().person(id)?.let { backend().name(it) })

    private fun backend() = srv.backend

    private fun roomJson(r: Room, user: Long): JsonObject {
        val s = sub(r, user)
        val other = if (r.type == "d") r.subs.keys.firstOrNull { it != user } else null
        return obj("_id" to "${r.id}-$user", "rid" to r.id, "t" to r.type, "name" to (other?.toString() ?: r.name),
            "fname" to (other?.let { userJson(it).str("name") } ?: r.name), "open" to true, "alert" to s.alert, "unread" to s.unread,
            "ts" to date(r.ts), "_updatedAt" to date(maxOf(r.updated, s.updated)), "ls" to s.lastSeen?.let(::date),
            "status" to s.status, "lastMessage" to r.messages.lastOrNull(), "disableNotifications" to false,
            "mobilePushNotifications" to backend().chatSetting(user, r.id), "u" to userJson(user))
    }

    private fun emit(collection: String, event: String, args: List<Any?>, to: (Connection) -> Boolean) {
        val frame = obj("msg" to "changed", "collection" to collection, "id" to "id", "fields" to obj("eventName" to event, "args" to args))
        connections.filter { "$collection|$event" in it.subs && to(it) }.forEach { it.send(frame) }
    }

    private fun roomChanged(r: Room, users: List<Long> = members(r.id)!!, kind: String = "updated") = users.forEach { u ->
        emit("stream-notify-user", "$u/subscriptions-changed", listOf(kind, roomJson(r, u))) { it.user == u }
    }

    fun roomSettingsChanged(user: Long, roomId: String) {
        loadRooms()
        rooms[roomId]?.let { r -> sub(r, user).updated = Date(); roomChanged(r, listOf(user)) }
    }

    private fun messageChanged(r: Room, m: JsonObject) {
        val members = members(r.id)!!
        emit("stream-room-messages", r.id, listOf(m)) { it.user in members }
    }

    private fun room(id: String?, user: Long): Room {
        loadRooms()
        val r = rooms[id] ?: throw ChatError("error-invalid-room", "Invalid room")
        if (user !in members(r.id)!!) throw ChatError("error-action-not-allowed", "Not a member of the room")
        return r
    }

    private fun findMessage(id: String?, user: Long) = rooms.values.firstNotNullOfOrNull { r ->
        r.messages.firstOrNull { it.str("_id") == id }?.let { r to it }
    }?.also { room(it.first.id, user) } ?: throw ChatError("error-invalid-message", "No such message")

    /** Posts a message from [user] to [r] and tells the room's members. */
    private fun post(r: Room, user: Long, m: JsonObject): JsonObject {
        if (r.subs.values.any { it.status == "declined" || it.status == "blocked" }) throw ChatError("error-action-not-allowed", "Chat declined")
        val now = Date()
        val members = members(r.id)!!
        val mentions = Regex("@([\\w.-]+)").findAll(m.str("msg").orEmpty()).map { it.groupValues[1] }
            .mapNotNull { n -> if (n == "all") obj("_id" to "all", "username" to "all") else n.toLongOrNull()?.takeIf { it in members }?.let(::userJson) }
            .toList()
        m.add("ts", date(now))
        m.add("_updatedAt", date(now))
        m.add("u", userJson(user))
        m.add("mentions", j(mentions))
        m.add("reactions", JsonObject())
        if (!m.has("attachments")) m.add("attachments", JsonArray())
        r.messages += m
        r.updated = now
        for (u in members) {
            val s = sub(r, u)
            s.updated = now
            if (u == user) continue
            s.unread++
            if (r.type == "d" || mentions.any { it.str("_id") == "$u" || it.str("_id") == "all" }) s.alert = true
        }
        messageChanged(r, m)
        roomChanged(r)
        for (u in members) if (u != user) push(r, u, user, m, mentions.any { it.str("_id") == "$u" || it.str("_id") == "all" })
        return m
    }

    /**
     * The data of the push a member's devices get for a message, as the app's notifications read it;
     * the member's room setting (nothing, mentions only, default or all) decides whether one goes.
     */
    private fun push(r: Room, u: Long, sender: Long, m: JsonObject, mentioned: Boolean) {
        val setting = backend().chatSetting(u, r.id)
        if (setting == "nothing" || setting == "mentions" && !mentioned) return
        val name = backend().person(sender)?.let { backend().name(it) }
        val text = m.str("msg").orEmpty()
        // A group room's line names its sender; a direct room is named after them.
        val title = if (r.type == "d" || name == null) null else "$name: $text"
        val content = obj("chatId" to r.id, "messageId" to m.str("_id"), "roomType" to if (r.type == "d") "DIRECT" else "GROUP",
            "roomName" to if (r.type == "d") name else r.name, "attendeeId" to sender, "avatar" to "${srv.chatUrl}/avatar/$sender",
            "title" to title, "hasTitle" to (title != null), "text" to text, "date" to iso(dateOf(m["ts"])!!), "isConfirmable" to false)
        pushes.getOrPut(u) { ArrayList() } += mapOf("type" to "chat", "id" to "chat-${m.str("_id")}-$u", "title" to (name ?: ""),
            "extra" to obj("eventId" to r.eventId, "profileId" to u).toString(), "content" to content.toString())
    }

    /** The pushes sent to an attendee's devices, oldest first. */
    fun pushesTo(user: Long): List<Map<String, String>> = pushes[user].orEmpty().toList()

    private fun call(c: Connection, method: String, params: JsonArray): Any? {
        if (method == "login") {
            val login = params[0].asJsonObject
            val user = login.str("resume")?.let { tokens[it] } ?: run {
                val id = (login["user"] as? JsonObject)?.str("username")?.toLongOrNull()
                val p = backend().person(id) ?: throw ChatError("error-invalid-user", "User not found")
                val password = p.str("chatPassword") ?: md5hex(id.toString())
                val digest = (login["password"] as? JsonObject)?.str("digest")
                if (digest != password.encodeUtf8().sha256().hex()) throw ChatError("403", "Incorrect password")
                id!!
            }
            val token = UUID.randomUUID().toString()
            tokens[token] = user
            c.user = user
            // The reply names an expiry 90 days ahead, but nothing here ever checks it: a resume
            // token stays in tokens, and keeps logging in, for as long as this server runs. A
            // Meteor accounts server refuses resume tokens that are past their expiry.
            return obj("id" to "$user", "token" to token, "tokenExpires" to date(Date(System.currentTimeMillis() + 90L * 86_400_000)))
        }
        val user = c.user ?: throw ChatError("error-not-allowed", "Not logged in")
        return when (method) {
            "public-settings/get" -> listOf(obj("_id" to "FileUpload_MaxFileSize", "value" to MAX_FILE), obj("_id" to "Site_Url", "value" to srv.chatUrl))
            "subscriptions/get" -> {
                val since = dateOf(params[0]) ?: Date(0)
                obj("update" to roomsOf(user).map { roomJson(it, user) }.filter { dateOf(it["_updatedAt"])!!.after(since) }, "remove" to JsonArray())
            }
            "createDirectMessage" -> {
                val other = params[0].asString.toLongOrNull()?.let { backend().person(it) } ?: throw ChatError("error-invalid-user", "User not found")
                val otherId = other.long("id")!!
                if (otherId == user || other.long("eventId") != backend().person(user)!!.long("eventId")) throw ChatError("error-invalid-user", "Invalid user")
                val existing = rooms.values.firstOrNull { it.type == "d" && it.subs.keys == setOf(user, otherId) }
                val r = existing ?: Room("d-${minOf(user, otherId)}-${maxOf(user, otherId)}", "d", other.long("eventId")!!, null, null, Date()).also {
                    it.subs[user] = Sub("waiting")
                    it.subs[otherId] = Sub("pending")
                    rooms[it.id] = it
                    roomChanged(it, kind = "inserted")
                }
                obj("rid" to r.id, "t" to "d", "usernames" to listOf("$user", "$otherId"))
            }
            "setStatus" -> {
                val o = params[0].asJsonObject
                val key = o.str("user")
                val r = rooms[key]?.takeIf { user in it.subs } ?: rooms.values.firstOrNull { it.type == "d" && it.subs.keys == setOf(user, key?.toLongOrNull()) }
                    ?: throw ChatError("error-invalid-room", "Invalid room")
                val status = if (o.str("action") == "accept") "accepted" else "declined"
                r.subs.values.forEach { it.status = status; it.updated = Date() }
                r.updated = Date()
                roomChanged(r)
                obj("rid" to r.id, "status" to status)
            }
            "getUsersOfRoom" -> members(room(params[0].asString, user).id)!!.let { m -> obj("records" to m.map(::userJson), "total" to m.size) }
            "getRoomRoles" -> {
                val r = room(params[0].asString, user)
                if (r.type == "d") emptyList<Any>() else members(r.id)!!.filter { backend().person(it)?.bool("isOrganizer") == true }
                    .map { obj("_id" to "${r.id}-$it", "rid" to r.id, "u" to userJson(it), "roles" to listOf("moderator")) }
            }
            "loadHistory" -> {
                val r = room(params[0].asString, user)
                val since = dateOf(params[1])
                val limit = params[2].asInt
                val until = dateOf(params.takeIf { it.size() > 3 }?.get(3))
                val list = r.messages.filter { m ->
                    val ts = dateOf(m["ts"])!!
                    (until == null || ts.before(until)) && (since == null || dateOf(m["_updatedAt"])!!.after(since))
                }.takeLast(limit).reversed()
                obj("messages" to list, "unreadNotLoaded" to (sub(r, user).unread - list.size).coerceAtLeast(0))
            }
            "messages/get" -> {
                val r = room(params[0].asString, user)
                val cond = params[1].asJsonObject
                val last = dateOf(cond["lastUpdate"]) ?: Date(0)
                val latest = dateOf(cond["latestDate"])
                val oldest = dateOf(cond["oldestDate"])
                val updated = r.messages.filter { m ->
                    val ts = dateOf(m["ts"])!!
                    dateOf(m["_updatedAt"])!!.after(last) && (latest == null || !ts.after(latest)) && (oldest == null || !ts.before(oldest))
                }
                obj("updated" to (cond.long("count")?.let { updated.takeLast(it.toInt()) } ?: updated),
                    "deleted" to r.deleted.filter { dateOf(it["_deletedAt"])!!.after(last) })
            }
            "sendMessage" -> {
                val o = params[0].asJsonObject
                val r = room(o.str("rid"), user)
                val msg = o.str("msg").orEmpty()
                // A reply starts with a link to the quoted message: it comes back as a quote attachment.
                val quote = Regex("^\\[ ]\\(([^)]*[?&]msg=([^)&]+))\\)").find(msg)?.let { q ->
                    r.messages.firstOrNull { it.str("_id") == q.groupValues[2] }?.let { m ->
                        obj("message_link" to q.groupValues[1], "text" to m.str("msg"), "author_name" to (m["u"] as JsonObject).str("username"), "ts" to m["ts"])
                    }
                }
                r.messages.firstOrNull { it.str("_id") == o.str("_id") }
                    ?: post(r, user, obj("_id" to (o.str("_id") ?: UUID.randomUUID().toString()), "rid" to r.id, "msg" to msg)
                        .also { m -> quote?.let { m.add("attachments", JsonArray().apply { add(it) }) } })
            }
            "getSingleMessage" -> findMessage(params[0].asString, user).second
            "deleteMessage" -> {
                val (r, m) = findMessage(params[0].asJsonObject.str("_id"), user)
                if ((m["u"] as JsonObject).str("_id") != "$user" && backend().person(user)?.bool("isOrganizer") != true) {
                    throw ChatError("error-action-not-allowed", "Not your message")
                }
                r.messages -= m
                r.deleted += obj("_id" to m["_id"], "_deletedAt" to date(Date()))
                r.updated = Date()
                val members = members(r.id)!!
                emit("stream-notify-room", "${r.id}/deleteMessage", listOf(obj("_id" to m["_id"]))) { it.user in members }
                roomChanged(r)
                obj("_id" to m["_id"])
            }
            "setReaction" -> {
                val reaction = params[0].asString
                val (r, m) = findMessage(params[1].asString, user)
                val add = params.size() < 3 || params[2].asBoolean
                val reactions = m["reactions"] as JsonObject
                val names = (reactions[reaction] as? JsonObject)?.get("usernames") as? JsonArray ?: JsonArray()
                names.remove(j("$user"))
                if (add) names.add("$user")
                if (names.size() == 0) reactions.remove(reaction) else reactions.add(reaction, obj("usernames" to names))
                m.add("_updatedAt", date(Date()))
                messageChanged(r, m)
                null
            }
            "readMessages" -> {
                val r = room(params[0].asString, user)
                sub(r, user).apply { lastSeen = Date(); unread = 0; alert = false; updated = Date() }
                roomChanged(r, listOf(user))
                null
            }
            else -> throw ChatError("404", "Method '$method' not found")
        }
    }

    private fun handle(c: Connection, m: JsonObject) {
        // A connect frame is always answered with connected, whatever DDP version it proposes; a
        // Meteor server answers failed to a version it does not support. An unsub frame only gets
        // a nosub here, and its stream stays in c.subs and keeps receiving frames, whereas a
        // Meteor server stops sending for that subscription.
        when (m.str("msg")) {
            "connect" -> c.send(obj("msg" to "connected", "session" to UUID.randomUUID().toString()))
            "ping" -> c.send(obj("msg" to "pong").apply { m["id"]?.let { add("id", it) } })
            "sub" -> {
                val event = (m["params"] as? JsonArray)?.firstOrNull()?.asString
                if (m.str("name") in STREAMS && event != null) {
                    c.subs += "${m.str("name")}|$event"
                    c.send(obj("msg" to "ready", "subs" to listOf(m["id"])))
                } else {
                    // A stream that is not in STREAMS, or a sub without an event name, gets a bare
                    // nosub. A Meteor server puts an error object into the nosub it sends for a
                    // subscription it refuses.
                    c.send(obj("msg" to "nosub", "id" to m["id"]))
                }
            }
            "unsub" -> c.send(obj("msg" to "nosub", "id" to m["id"]))
            "method" -> {
                val reply = obj("msg" to "result", "id" to m["id"])
                try {
                    reply.add("result", j(call(c, m.str("method").orEmpty(), m["params"] as? JsonArray ?: JsonArray())))
                } catch (e: Exception) {
                    val code = (e as? ChatError)?.code ?: "error-server"
                    reply.add("error", obj("error" to code, "reason" to e.message, "errorType" to "Meteor.Error",
                        "message" to "${e.message} [$code]", "isClientSafe" to true))
                }
                // Only the result message is sent. This server never follows it with the updated
                // message a Meteor server sends once a method's writes are visible, so a client
                // waiting for updated waits in vain.
                c.send(reply)
            }
        }
    }

    init {
        srv.route("POST", "api/v1/rooms.upload/{rid}") {
            val user = h("X-Auth-Token")?.let { tokens[it] }?.takeIf { "$it" == h("X-User-Id") } ?: fail(401, "You must be logged in")
            val r = try { room(p("rid"), user) } catch (e: ChatError) { fail(403, e.message ?: "") }
            val parts = parts()
            val (name, type, bytes) = parts["file"] ?: fail(400, "No file")
            if (bytes.size > MAX_FILE) {
                return@route json(obj("success" to false, "error" to "File too large", "errorType" to "error-file-too-large"), 400)
            }
            val id = UUID.randomUUID().toString()
            val fileName = name ?: "file"
            val mime = type ?: "application/octet-stream"
            files[id] = Triple(fileName, mime, bytes)
            val url = "/file-upload/$id/${URLEncoder.encode(fileName, "UTF-8").replace("+", "%20")}"
            val description = parts["description"]?.third?.let { String(it) }
            val attachment = if (mime == "image/png" || mime == "image/jpeg") {
                obj("type" to "file", "title" to fileName, "title_link" to url, "image_url" to url, "image_type" to mime,
                    "image_size" to bytes.size, "description" to description)
            } else {
                obj("type" to "file", "title" to fileName, "title_link" to url, "description" to description)
            }
            val message = post(r, user, obj("_id" to UUID.randomUUID().toString(), "rid" to r.id,
                "msg" to parts["msg"]?.third?.let { String(it) }.orEmpty(), "file" to obj("_id" to id, "name" to fileName, "type" to mime),
                "attachments" to listOf(attachment)))
            json(obj("success" to true, "message" to message))
        }
        srv.route("GET", "file-upload/{id}/{name}") {
            val (name, type, bytes) = files[p("id")] ?: fail(404, "No file")
            file(bytes, name).setHeader("Content-Type", type)
        }
        srv.route("GET", "avatar/{id}") {
            val p = backend().person(pl("id")) ?: fail(404, "No user")
            srv.fetch(p.str("image") ?: p.str("thumbnail")) ?: fail(404, "No avatar")
        }
    }

    companion object {
        const val MAX_FILE = 10 * 1024 * 1024
        val STREAMS = setOf("stream-room-messages", "stream-notify-room", "stream-notify-user")
    }
}
