// Stand-in server (not part of the app): plays the mobile backend (app/service/MobileApi), the event content
// host (app/api/content/ContentApi), the chat server's websocket and upload (garnevan/api) on one localhost port,
// through MockWebServer and its own Dispatcher. It serves an event data folder (stubs/sample-event is one) and
// stores what the app sends, answering from what it holds. PINs it "sends" are appended to <outDir>/pins.txt.
// Start: StandInServer.main(arrayOf(dataDir, port)) or StandInServer(dataDir).start() from tests.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.internal.bind.util.ISO8601Utils
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString.Companion.toByteString
import java.io.File
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import java.net.InetAddress
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CountDownLatch

class StandInServer @JvmOverloads constructor(
    private val dataDir: File,
    private val outDir: File = File("target/stand-in"),
) {
    private val web = MockWebServer()
    internal val lock = Any()
    internal var base = ""
    internal val events = ArrayList<Ev>()
    private val routes = ArrayList<Route>()
    private val pinsSent = HashMap<String, String>()
    internal val backend = Backend(this)
    internal val chat = Chat(this)

    /** The app's base URL (setting `syrefen.api.url`). */
    val baseUrl get() = "$base/"

    /** The chat server URL (setting `syrefen.chat.url`): websocket at /websocket, upload at /api/v1. */
    val chatUrl get() = base

    val pinFile get() = File(outDir, "pins.txt")

    /** How far the server's clock (api/GetUTCTime) is ahead of this machine's, in milliseconds. */
    @Volatile
    var clockOffsetMillis = 0L

    /** Starts on [port] (0: a free one) and returns the base URL. */
    @JvmOverloads
    fun start(port: Int = 0): String = synchronized(lock) {
        web.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(lock) { handle(request) }
        }
        web.start(InetAddress.getByName("127.0.0.1"), port)
        base = "http://127.0.0.1:${web.port}"
        val dirs = if (File(dataDir, "event.json").isFile) listOf(dataDir)
        else dataDir.listFiles()?.filter { File(it, "event.json").isFile }?.sortedBy { it.name }.orEmpty()
        require(dirs.isNotEmpty()) { "No event.json in $dataDir or its folders" }
        dirs.forEach { events += Ev(this, it) }
        outDir.mkdirs()
        baseUrl
    }

    fun stop() = web.shutdown()

    /** The last PIN sent to an e-mail address or phone number, or null. */
    fun pinSentTo(address: String): String? = synchronized(lock) { pinsSent[address] }

    /** The data of the pushes sent to an attendee's devices (new chat messages), oldest first. */
    fun pushesTo(profileId: Long): List<Map<String, String>> = synchronized(lock) { chat.pushesTo(profileId) }

    internal fun sendPin(address: String, pin: String, what: String) {
        pinsSent[address] = pin
        pinFile.appendText("${iso(Date())}\t$address\t$pin\t$what\n")
    }

    internal fun route(method: String, pattern: String, handler: Req.() -> MockResponse) {
        routes += Route(method, pattern.split('/'), handler)
    }

    private fun handle(r: RecordedRequest): MockResponse {
        // ContentApi names the real address in X-Base-URL / X-Full-URL; honour it when the request reached the base
        val sent = r.requestUrl!!
        val url = r.getHeader("X-Full-URL")?.toHttpUrlOrNull()
            ?: r.getHeader("X-Base-URL")?.let { (it.trimEnd('/') + "/" + sent.pathSegments.last()).toHttpUrlOrNull() }
            ?: sent
        val segments = url.pathSegments.filter { it.isNotEmpty() }
        if (segments == listOf("websocket")) return chat.upgrade()
        val method = r.method ?: "GET"
        for (route in routes) {
            if (route.method != method && !(method == "HEAD" && route.method == "GET")) continue
            val params = route.match(segments) ?: continue
            return try {
                route.handler(Req(r, url, params, this))
            } catch (e: Http) {
                error(e.code, e.message ?: "")
            } catch (e: Exception) {
                error(500, e.toString())
            }
        }
        return error(404, "Not found: $method ${url.encodedPath}")
    }

    internal fun ev(id: Long?) = events.firstOrNull { it.id == id }

    /** A file this server itself serves at [url] (content and uploads), as a response. */
    internal fun fetch(url: String?): MockResponse? {
        val u = url?.takeIf { it.startsWith("$base/") }?.toHttpUrlOrNull() ?: return null
        val s = u.pathSegments
        return when (s.firstOrNull()) {
            "content" -> events.firstOrNull { it.publicId == s.getOrNull(1) }?.let { ev ->
                File(ev.dir, s.drop(2).joinToString("/")).takeIf { it.isFile }?.let { file(it.readBytes(), it.name) }
            }
            "uploads" -> backend.uploads[s.getOrNull(1)]?.let { file(it, "image.png") }
            else -> null
        }
    }

    init {
        // Content: /content/{publicId}/[locale/]file, private content with a signed query, and files
        for (root in listOf("content", "private")) route("GET", "$root/{pid}/**") {
            val ev = events.firstOrNull { it.publicId == p("pid") } ?: fail(404, "No event")
            if (root == "private" && q("sig") !in backend.signatures) fail(403, "Missing or wrong signature")
            val parts = p("**").split('/').filter { it.isNotEmpty() }
            if (parts.isEmpty() || ".." in parts) fail(404, "No file")
            val locale = parts.first().takeIf { parts.size > 1 && it in ev.locales }
            val name = parts.drop(if (locale != null) 1 else 0).joinToString("/")
            val f = ev.file(locale, name)
            when {
                f.isFile && name == "EventSettings.json" -> json(ev.withToken(JsonParser.parseString(ev.abs(f.readText())) as JsonObject))
                f.isFile && name.endsWith(".json") -> text(ev.abs(f.readText()), "application/json")
                f.isFile -> file(f.readBytes(), f.name, r.method == "HEAD")
                name == "Speakers.json" -> json(obj("items" to ev.people.values
                    .filter { it.str("role") == "speaker" && ev.visible(it) }.map { backend.pub(it) }))
                else -> fail(404, "No file $name")
            }
        }
    }

    companion object {
        /** args: event data folder, [port], [folder for pins.txt]. Runs until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StandInServer(File(args.getOrElse(0) { "stubs/sample-event" }), File(args.getOrElse(2) { "target/stand-in" }))
            server.start(args.getOrNull(1)?.toInt() ?: 0)
            println("Stand-in server: ${server.baseUrl} (syrefen.api.url), ${server.chatUrl} (syrefen.chat.url)")
            println("PINs are written to ${server.pinFile.absolutePath}")
            CountDownLatch(1).await()
        }
    }
}

/** One event of the data folder: event.json (its catalogue entry), content files, files/ and the people. */
internal class Ev(private val srv: StandInServer, val dir: File) {
    val info = JsonParser.parseString(File(dir, "event.json").readText()).asJsonObject
    val id = info.long("id")!!
    val publicId = info.str("publicId")!!
    val locales = (info["locales"] as? JsonArray)?.map { it.asString } ?: listOf("en")
    val people = LinkedHashMap<Long, JsonObject>()

    init {
        (read("attendees.json") as? JsonArray)?.forEach { el ->
            val p = el.asJsonObject
            p.addProperty("eventId", id)
            if (!p.has("locale")) p.addProperty("locale", locales.first())
            people[p.long("id")!!] = p
        }
    }

    fun abs(text: String) = text.replace("\"files/", "\"${srv.base}/content/$publicId/files/")

    fun file(locale: String?, name: String) = File(dir, "$locale/$name").takeIf { locale != null && it.isFile } ?: File(dir, name)

    fun read(name: String, locale: String? = null): JsonElement? =
        file(locale, name).takeIf { it.isFile }?.let { JsonParser.parseString(abs(it.readText())) }

    fun locale(asked: String?) = locales.firstOrNull { it == asked } ?: locales.firstOrNull { it == asked?.take(2) } ?: locales.first()

    /** The event's API token, which the settings carry encrypted the way the app's CryptoUtils reads it. */
    val apiToken = "api-token-$publicId"

    fun settings() = withToken(read("EventSettings.json") as? JsonObject ?: JsonObject())

    fun withToken(settings: JsonObject) = settings.apply {
        val inner = get("settings") as? JsonObject ?: JsonObject().also { add("settings", it) }
        if (!inner.has("etag")) inner.addProperty("etag", encrypt(apiToken, id.toString()))
    }

    private fun encrypt(value: String, eventId: String): String {
        val key = MessageDigest.getInstance("SHA-256").digest(eventId.toByteArray()).copyOf(16)
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return Base64.getEncoder().encodeToString(iv + cipher.doFinal(value.toByteArray()))
    }

    fun visible(p: JsonObject) = !p.bool("isHidden") && (p.str("status") ?: "registered") == "registered"
}

internal class Route(val method: String, private val parts: List<String>, val handler: Req.() -> MockResponse) {
    fun match(segments: List<String>): Map<String, String>? {
        val params = HashMap<String, String>()
        for ((i, part) in parts.withIndex()) {
            if (part == "**") {
                params[part] = segments.drop(i).joinToString("/")
                return params
            }
            val s = segments.getOrNull(i) ?: return null
            if (part.startsWith("{")) params[part.trim('{', '}')] = s else if (part != s) return null
        }
        return params.takeIf { segments.size == parts.size }
    }
}

internal class Req(val r: RecordedRequest, val url: HttpUrl, private val params: Map<String, String>, val srv: StandInServer) {
    fun p(name: String) = params.getValue(name)
    fun pl(name: String) = p(name).toLongOrNull() ?: fail(404, "Bad id")
    fun q(name: String): String? = url.queryParameter(name)
    fun h(name: String): String? = r.getHeader(name)
    val bytes: ByteArray by lazy { r.body.readByteArray() }
    val body: JsonElement by lazy { runCatching { JsonParser.parseString(String(bytes)) }.getOrNull() ?: JsonNull.INSTANCE }
    val obj get() = body as? JsonObject ?: JsonObject()

    /** Multipart form parts by name: (file name, content type, bytes). */
    fun parts(): Map<String, Triple<String?, String?, ByteArray>> {
        val boundary = h("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: fail(400, "Not multipart")
        val reader = MultipartReader(Buffer().write(bytes), boundary)
        val out = HashMap<String, Triple<String?, String?, ByteArray>>()
        while (true) {
            val part = reader.nextPart() ?: break
            val disposition = part.headers["Content-Disposition"].orEmpty()
            val name = Regex("name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: continue
            val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            out[name] = Triple(fileName, part.headers["Content-Type"], part.body.readByteArray())
        }
        return out
    }
}

internal class Http(val code: Int, message: String) : Exception(message)

internal fun fail(code: Int, message: String): Nothing = throw Http(code, message)

private val gson = GsonBuilder().disableHtmlEscaping().create()

internal fun json(value: Any?, code: Int = 200): MockResponse = text(gson.toJson(j(value)), "application/json", code)

internal fun text(body: String, type: String, code: Int = 200): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "$type; charset=utf-8").setBody(body)

internal fun ok() = MockResponse()

internal fun error(code: Int, message: String) = json(obj("success" to false, "error" to message, "errorType" to "error", "message" to message), code)

private val types = mapOf("png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "html" to "text/html",
    "js" to "application/javascript", "zip" to "application/zip", "pdf" to "application/pdf", "json" to "application/json")

/** A file download; HEAD gets the headers only. Content-MD5 tells the app whether its copy is current. */
internal fun file(bytes: ByteArray, name: String, headOnly: Boolean = false): MockResponse {
    val response = MockResponse()
        .setHeader("Content-Type", types[name.substringAfterLast('.').lowercase()] ?: "application/octet-stream")
        .setHeader("Content-MD5", bytes.toByteString().md5().base64())
    /**
     * With headOnly, no body is set, so the response keeps the Content-Length of 0 that
     * MockResponse starts with rather than the file's length. A server that answers HEAD like GET
     * would report the length of the body that GET returns.
     */
    return if (headOnly) response else response.setBody(Buffer().write(bytes))
}

internal fun j(v: Any?): JsonElement = when (v) {
    null -> JsonNull.INSTANCE
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Date -> JsonPrimitive(iso(v))
    is Map<*, *> -> JsonObject().apply { v.forEach { (k, x) -> add(k.toString(), j(x)) } }
    is Iterable<*> -> JsonArray().apply { v.forEach { add(j(it)) } }
    else -> JsonPrimitive(v.toString())
}

internal fun obj(vararg pairs: Pair<String, Any?>) = j(mapOf(*pairs)) as JsonObject

internal fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

internal fun JsonObject.long(key: String): Long? = str(key)?.let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() }

internal fun JsonObject.bool(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

internal fun JsonObject.objs(key: String): List<JsonObject> = (get(key) as? JsonArray)?.mapNotNull { it as? JsonObject }.orEmpty()

private val isoFormat = ThreadLocal.withInitial {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}

internal fun iso(date: Date): String = isoFormat.get().format(date)

/** Reads the dates the app sends: ISO 8601 with or without a zone (then UTC), or epoch milliseconds. */
internal fun parseDate(s: String?): Date? {
    if (s.isNullOrBlank()) return null
    s.toLongOrNull()?.let { return Date(it) }
    runCatching { return ISO8601Utils.parse(s, ParsePosition(0)) }
    for (pattern in listOf("yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
        val format = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        format.parse(s, ParsePosition(0))?.let { return it }
    }
    return null
}
