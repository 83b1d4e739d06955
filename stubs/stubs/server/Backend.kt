// Stand-in server (not part of the app): the mobile backend routes of app/service/MobileApi (events, time,
// sign-in by PIN, registration, profile, attendees, questions, polls, favourites, quests, metrics, chat settings).
// Each route stores what it is sent in memory and answers from what the server holds.
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import okio.ByteString.Companion.encodeUtf8
import java.util.Date
import java.util.UUID
import kotlin.random.Random

internal class Backend(private val srv: StandInServer) {
    private val tokens = HashMap<String, Long>()
    private val pins = HashMap<String, Long>()
    private val removed = HashSet<Long>()
    private val notificationSettings = HashMap<Long, JsonObject>()
    private val favourites = ArrayList<Fav>()
    private val questions = ArrayList<Question>()
    private val openedCourses = HashMap<Long, MutableSet<Long>>()
    private val records = ArrayList<JsonObject>()
    private val chatSettings = HashMap<String, String>()
    val signatures = HashSet<String>()
    val uploads = HashMap<String, ByteArray>()
    val meetings = Meetings(srv, this)

    private class Fav(val id: String, val owner: String, val eventId: Long, val entityId: Long, val type: String, var at: Date, var deleted: Boolean = false)

    private class Question(val id: Long, val eventId: Long, val sessionId: Long, val author: Long, val message: String,
                           val anonymous: Boolean, val date: Date, val approved: Boolean) {
        val likes = HashSet<Long>()
        var deleted = false
    }

    fun person(id: Long?): JsonObject? = srv.events.firstNotNullOfOrNull { it.people[id] }

    fun eventOf(p: JsonObject) = srv.ev(p.long("eventId"))!!

    fun name(p: JsonObject) = listOfNotNull(p.str("firstName"), p.str("lastName")).joinToString(" ")

    /** The signed-in person, from the Authorization token that the app's headers carry. */
    fun Req.user(): JsonObject? = h("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }?.let(::person)

    fun Req.me(): JsonObject = user() ?: fail(401, "Unauthorized")

    fun Req.meId() = me().long("id")!!

    /** The event of the request: the signed-in person's, else the eventId query, else the first one held. */
    fun Req.event(): Ev = user()?.let(::eventOf) ?: srv.ev(q("eventId")?.toLongOrNull()) ?: srv.events.first()

    /** A person as other attendees see them: no contact data or private keys, no fields hidden by the owner. */
    fun pub(p: JsonObject, viewer: Long? = null): JsonObject {
        val o = p.deepCopy()
        PRIVATE.forEach { o.remove(it) }
        o.add("fields", j(p.objs("fields").filter { viewer == p.long("id") || !it.bool("hiddenByUser") } + topFields(p)))
        return o
    }

    /** The name, company and position that [p] holds outside its fields, as the fields the app reads them from. */
    private fun topFields(p: JsonObject) = TOP.filter { k -> p.has(k) && p.objs("fields").none { it.str("type") == k } }
        .map { obj("id" to it, "type" to it, "value" to p[it]) }

    private fun profile(p: JsonObject): JsonObject {
        val fields = p.objs("fields") + topFields(p)
        return obj("id" to p["id"], "externalId" to p["externalId"], "chatPassword" to p["chatPassword"],
            "isOrganizer" to p.bool("isOrganizer"), "personalInfo" to p["personalInfo"], "personalInfoRichText" to p["personalInfoRichText"],
            "groups" to (p["groups"] ?: JsonArray()), "acl" to (p["acl"] ?: JsonArray()), "fields" to fields)
    }

    private fun signIn(p: JsonObject): JsonObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = p.long("id")!!
        p.addProperty("isAuthorized", true)
        return obj("id" to p["id"], "token" to token)
    }

    private fun status(p: JsonObject) = when {
        p.long("id") in removed -> "removed"
        p.bool("isRefused") -> "declined"
        else -> p.str("status") ?: "registered"
    }

    /** Makes a PIN for [p] and "sends" it to their e-mail or phone: a line in pins.txt. */
    private fun sendPin(ev: Ev, p: JsonObject): String {
        val s = status(p)
        if (s != "registered") return if (s == "premoderation") "premoderation" else s
        val pin = (1..6).map { Random.nextInt(10) }.joinToString("")
        pins["${ev.id}:$pin"] = p.long("id")!!
        srv.sendPin(p.str("email") ?: p.str("phone") ?: "attendee-${p["id"]}", pin, "event ${ev.id} attendee ${p["id"]} ${name(p)}")
        return "sent"
    }

    private fun newPerson(ev: Ev, first: String?, last: String?, email: String?, phone: String?): JsonObject {
        val id = (srv.events.flatMap { it.people.keys } + removed).maxOrNull()?.plus(1) ?: 1
        val p = obj("id" to id, "eventId" to ev.id, "locale" to ev.locales.first(), "role" to "attendee", "firstName" to first,
            "lastName" to last, "email" to email, "phone" to phone, "fields" to JsonArray(),
            "status" to if (ev.info.bool("registrationPremoderation")) "premoderation" else "registered")
        ev.people[id] = p
        return p
    }

    private fun page(items: List<Any>, page: Int, size: Int): JsonObject {
        val s = size.coerceAtLeast(1)
        val from = ((page.coerceAtLeast(1) - 1) * s).coerceAtMost(items.size)
        return obj("context" to obj("page" to page, "size" to s, "pages" to (items.size + s - 1) / s, "totalRows" to items.size),
            "items" to items.subList(from, (from + s).coerceAtMost(items.size)))
    }

    private fun matches(p: JsonObject, query: String?) = query.isNullOrBlank() ||
        listOfNotNull(name(p), p.str("company"), p.str("position")).any { it.contains(query.trim(), ignoreCase = true) }

    private fun attendees(ev: Ev, query: String?) = ev.people.values.filter { ev.visible(it) && matches(it, query) }
        .sortedWith(compareBy({ it.str("lastName").orEmpty() }, { it.str("firstName").orEmpty() }))

    private fun fieldType(ev: Ev, p: JsonObject, fieldId: String): String =
        (ev.read("ProfileModel_v7.5.json") as? JsonArray)?.flatMap { (it as JsonObject).objs("fields") }
            ?.firstOrNull { it.str("id") == fieldId }?.str("type")
            ?: p.objs("fields").firstOrNull { it.str("id") == fieldId }?.str("type") ?: fieldId

    private fun record(kind: String, who: Long?, body: Any?) = records.add(obj("kind" to kind, "profileId" to who, "date" to Date(), "data" to body))

    fun chatSetting(user: Long, roomId: String) = chatSettings["$user|$roomId"] ?: "default"

    private fun favView(f: Fav) = obj("id" to f.id, "updatedAt" to f.at, "entityId" to f.entityId, "type" to f.type)

    private fun questionView(qn: Question, viewer: Long?, moderators: List<Long>) = obj("id" to qn.id, "message" to qn.message,
        "date" to qn.date, "attendeeId" to if (qn.anonymous) null else qn.author, "anonymous" to qn.anonymous,
        "canDelete" to (viewer == qn.author || viewer in moderators))

    private fun questionSettings(ev: Ev) = (ev.settings()["settings"] as? JsonObject)?.get("questions") as? JsonObject ?: JsonObject()

    private fun moderators(ev: Ev) = (questionSettings(ev)["moderators"] as? JsonArray)?.map { it.asLong }.orEmpty()

    init {
        srv.route("GET", "api/GetUTCTime") { json(obj("timestamp" to (System.currentTimeMillis() + srv.clockOffsetMillis) / 1000)) }
        srv.route("GET", "api/mobile/events/currentTime") { json(obj("currentTime" to Date())) }

        // Events
        srv.route("GET", "api/mobile/multievent/v2") {
            json(obj("events" to srv.events.filter { !it.info.bool("hidden") }.map { ev ->
                (ev.read("event.json") as JsonObject).apply { listOf("pin", "hidden", "locales", "registrationPremoderation").forEach { remove(it) } }
            }))
        }
        srv.route("GET", "api/mobile/multievent/v2/search") {
            val query = q("search").orEmpty().trim()
            val results = srv.events.mapNotNull { ev ->
                val status = when {
                    query.isEmpty() -> null
                    query == ev.info.str("pin") -> "pin"
                    query == ev.id.toString() || query.equals(ev.info.str("shortAlias"), true) || query == ev.publicId -> "eventId"
                    !ev.info.bool("hidden") && ev.info.str("title").orEmpty().contains(query, true) -> "name"
                    else -> null
                } ?: return@mapNotNull null
                // An event's code signs its finder in as a new attendee of it: the token is that profile's.
                val token = if (status == "pin") signIn(newPerson(ev, null, null, null, null)).str("token") else null
                obj("uuid" to ev.info["uuid"], "id" to ev.id, "publicId" to ev.publicId, "status" to status, "token" to token)
            }
            if (results.isEmpty()) fail(404, "No event found") else json(obj("results" to results))
        }
        srv.route("GET", "api/events/contentUrl/{pid}") {
            val ev = srv.events.firstOrNull { it.publicId == p("pid") } ?: fail(404, "No event")
            val locale = ev.locale(q("locale"))
            json(obj("updateUrl" to "${srv.base}/content/${ev.publicId}/$locale",
                "privateContentUpdateUrl" to "${srv.base}/private/${ev.publicId}/$locale", "locale" to locale))
        }
        srv.route("GET", "api/mobile/storage/sasUrl") {
            val fileUrl = q("fileUrl") ?: fail(400, "fileUrl missing")
            val sig = UUID.randomUUID().toString().also { signatures += it }
            json(obj("sasUrl" to "$fileUrl${if ('?' in fileUrl) '&' else '?'}sig=$sig"))
        }

        // Sign-in
        srv.route("POST", "api/mobile/auth/sendPin") {
            val ev = srv.ev(obj.long("eventId")) ?: fail(404, "No event")
            val p = ev.people[obj.long("attendeeId")] ?: fail(404, "No attendee")
            json(obj("status" to sendPin(ev, p)))
        }
        srv.route("POST", "api/mobile/auth") {
            val ev = srv.ev(obj.long("eventId")) ?: fail(404, "No event")
            val pin = obj.str("pin") ?: obj.entrySet().firstOrNull { it.key != "eventId" }?.value?.asString
            val p = pins.remove("${ev.id}:$pin")?.let { ev.people[it] } ?: fail(401, "Invalid pin code")
            json(signIn(p))
        }
        srv.route("POST", "api/mobile/auth/register") {
            val ev = srv.ev(obj.long("eventId")) ?: fail(404, "No event")
            val email = obj.str("email")
            val phone = obj.str("phone")
            val p = ev.people[obj.long("attendeeId")]
                ?.also { if (email != null) it.addProperty("email", email); if (phone != null) it.addProperty("phone", phone) }
                ?: newPerson(ev, obj.str("firstName"), obj.str("lastName"), email, phone)
            val s = status(p)
            if (s == "registered") sendPin(ev, p)
            json(obj("attendeeId" to p["id"], "status" to if (s == "removed") "declined" else s))
        }
        srv.route("POST", "api/mobile/auth/search") {
            val ev = srv.ev(obj.long("eventId")) ?: fail(404, "No event")
            val query = obj.entrySet().firstOrNull { it.key != "eventId" && it.value.isJsonPrimitive }?.value?.asString
            if (query.isNullOrBlank()) return@route json(emptyList<Any>())
            json(ev.people.values.filter { status(it) != "removed" && (matches(it, query) || query == it.str("email") || query == it.str("phone")) }
                .map {
                    val contact = it.str("email")?.let { e -> e.take(1) + "***" + e.substring(e.indexOf('@').coerceAtLeast(0)) }
                        ?: it.str("phone")?.let { ph -> ph.take(2) + "*".repeat((ph.length - 4).coerceAtLeast(0)) + ph.takeLast(2) }
                    obj("id" to it["id"], "firstName" to it["firstName"], "lastName" to it["lastName"], "contact" to contact,
                        "imageUrl" to it["thumbnail"], "role" to (it.str("role") ?: "attendee"),
                        "contactType" to if (it.has("email")) "email" else if (it.has("phone")) "phone" else "none")
                })
        }
        srv.route("POST", "api/mobile/auth/social") {
            val ev = srv.ev(obj.long("eventId")) ?: fail(404, "No event")
            if (obj.str("token").isNullOrEmpty()) fail(401, "No token")
            val email = obj.str("email")
            val key = "${obj.str("type")}:${obj.str("userId")}"
            val p = ev.people.values.firstOrNull { it.str("socialId") == key || (email != null && it.str("email") == email) }
                ?: newPerson(ev, null, null, email, null)
            p.addProperty("socialId", key)
            if (status(p) != "registered") fail(403, "Profile ${status(p)}")
            json(signIn(p))
        }
        srv.route("GET", "api/mobile/auth/quickStart") {
            val source = me()
            val p = person(q("attendeeId")?.toLongOrNull()) ?: fail(404, "No attendee")
            if (p.long("id") != source.long("id")) fail(403, "Not your profile")
            json(obj("firstName" to p["firstName"], "lastName" to p["lastName"], "imageUrl" to p["thumbnail"],
                "company" to p["company"], "position" to p["position"]))
        }
        srv.route("POST", "api/mobile/auth/quickStart") {
            val source = me()
            val ev = srv.ev(obj.long("eventId")) ?: fail(404, "No event")
            val email = source.str("email")
            val p = ev.people.values.firstOrNull { it === source || (email != null && it.str("email") == email) }
                ?: newPerson(ev, source.str("firstName"), source.str("lastName"), email, source.str("phone"))
                    .also { copy -> listOf("company", "position", "thumbnail", "image").forEach { k -> source[k]?.let { copy.add(k, it) } } }
            if (status(p) != "registered") fail(403, "Profile ${status(p)}")
            json(signIn(p))
        }

        // Profile
        srv.route("GET", "api/mobile/v2/profile") { json(profile(me())) }
        srv.route("PUT", "api/mobile/v2/profile") {
            val p = me()
            val ev = eventOf(p)
            val fields = p["fields"] as? JsonArray ?: JsonArray().also { p.add("fields", it) }
            (body as? JsonArray)?.map { it.asJsonObject }?.forEach { change ->
                val id = change.str("fieldId") ?: return@forEach
                val type = fieldType(ev, p, id)
                val field = fields.map { it.asJsonObject }.firstOrNull { it.str("id") == id }
                    ?: obj("id" to id, "type" to type).also { fields.add(it) }
                field.add("value", change["value"])
                field.addProperty("hiddenByUser", change.bool("hiddenByUser"))
                if (type in TOP) p.add(type, change["value"])
            }
            json(profile(p))
        }
        srv.route("DELETE", "api/mobile/v2/profile") {
            val p = me()
            eventOf(p).people.remove(p.long("id"))
            removed += p.long("id")!!
            tokens.values.removeAll { it == p.long("id") }
            ok()
        }
        srv.route("GET", "api/mobile/v2/profile/report") {
            val p = me()
            val id = p.long("id")
            text(j(obj("profile" to profile(p), "contacts" to obj("email" to p["email"], "phone" to p["phone"]),
                "notificationSettings" to notificationSettings[id],
                "favourites" to favourites.filter { it.owner == id.toString() && !it.deleted }.map(::favView),
                "questions" to questions.filter { it.author == id && !it.deleted }.map { questionView(it, id, emptyList()) },
                "meetings" to meetings.of(id!!), "records" to records.filter { it.long("profileId") == id })).toString(), "application/json")
        }
        srv.route("PUT", "api/mobile/v2/profile/language") { me().add("language", obj["language"]); ok() }
        srv.route("POST", "api/mobile/profile/privacy/agree") { me().add("privacyAcceptedAt", obj["AcceptDateTime"]); ok() }
        srv.route("PUT", "api/mobile/profile/withdraw") { me().addProperty("isHidden", true); ok() }
        srv.route("POST", "api/mobile/profile/chown") { me().add("deviceId", obj["applicationId"]); ok() }
        srv.route("PUT", "api/mobile/profile/avatar") {
            val p = me()
            val image = parts()["image"] ?: fail(400, "No image part")
            val key = "${p["id"]}-${UUID.randomUUID()}.png"
            uploads[key] = image.third
            val url = "${srv.base}/uploads/$key"
            listOf("image", "thumbnail", "originalImage").forEach { p.addProperty(it, url) }
            json(obj("imageUrl" to url))
        }
        srv.route("DELETE", "api/mobile/profile/avatar") { me().let { p -> listOf("image", "thumbnail", "originalImage").forEach { p.remove(it) } }; ok() }
        srv.route("GET", "uploads/{key}") { file(uploads[p("key")] ?: fail(404, "No file"), p("key")) }
        srv.route("GET", "api/mobile/profile/notificationSettings") {
            json(notificationSettings.getOrPut(meId()) { obj("sms" to true, "email" to true, "push" to true, "sendQuestionsNotifications" to true) })
        }
        srv.route("PATCH", "api/mobile/profile/notificationSettings") {
            val settings = notificationSettings.getOrPut(meId()) { obj("sms" to true, "email" to true, "push" to true, "sendQuestionsNotifications" to true) }
            obj.entrySet().filter { !it.value.isJsonNull }.forEach { settings.add(it.key, it.value) }
            json(settings)
        }
        srv.route("POST", "api/mobile/notifications/confirmation") { record("notificationConfirmed", obj.long("profileId"), obj); ok() }
        srv.route("POST", "api/mobile/metrics/user") { record("metrics", user()?.long("id"), obj); ok() }
        srv.route("POST", "api/mobile/chats/settings") {
            chatSettings["${meId()}|${obj.str("roomId")}"] = obj.str("mobilePushNotifications") ?: "default"
            srv.chat.roomSettingsChanged(meId(), obj.str("roomId").orEmpty())
            ok()
        }

        // Attendees
        srv.route("GET", "api/mobile/v3/attendees") {
            val ev = event()
            val viewer = user()?.long("id")
            json(page(attendees(ev, q("search")).map { pub(it, viewer) }, q("page")?.toIntOrNull() ?: 1, q("size")?.toIntOrNull() ?: 20))
        }
        srv.route("GET", "api/mobile/v3/attendees/{id}") {
            val p = event().people[pl("id")]?.takeIf { status(it) == "registered" } ?: fail(404, "No attendee")
            json(pub(p, user()?.long("id")))
        }
        srv.route("POST", "api/mobile/v3/attendees/byIds") {
            val ids = obj.entrySet().firstOrNull { it.value.isJsonArray }?.value?.asJsonArray?.map { it.asLong }.orEmpty()
            val viewer = user()?.long("id")
            json(obj("items" to ids.mapNotNull { person(it) }.filter { status(it) == "registered" }.map { pub(it, viewer) }))
        }
        srv.route("GET", "api/mobile/v1/chats/{roomId}/users") {
            val members = srv.chat.members(p("roomId")) ?: fail(404, "No room")
            val people = members.mapNotNull { person(it) }.filter { matches(it, q("search")) }
                .map { obj("id" to it["id"], "firstName" to it["firstName"], "lastName" to it["lastName"],
                    "company" to it["company"], "position" to it["position"], "thumbnail" to it["thumbnail"]) }
            json(page(people, q("page")?.toIntOrNull() ?: 1, q("size")?.toIntOrNull() ?: 20))
        }

        // Questions
        srv.route("POST", "api/mobile/v5/question") {
            val p = me()
            val ev = eventOf(p)
            val text = obj.str("message")?.trim()
            if (text.isNullOrEmpty()) return@route json(obj("status" to "error"))
            val moderated = questionSettings(ev).bool("premoderation")
            questions += Question((questions.maxOfOrNull { it.id } ?: 0) + 1, ev.id, obj.long("sessionId") ?: fail(400, "No session"),
                p.long("id")!!, text, obj.bool("anonymous"), Date(), !moderated)
            json(obj("status" to if (moderated) "premoderation" else "success"))
        }
        srv.route("GET", "api/mobile/v5/questions") {
            val ev = event()
            val viewer = user()?.long("id")
            val moderators = moderators(ev)
            val list = questions.filter { it.eventId == ev.id && it.sessionId == q("sessionId")?.toLongOrNull() && !it.deleted &&
                (it.approved || it.author == viewer || viewer in moderators) }.sortedByDescending { it.date }
            json(page(list.map { questionView(it, viewer, moderators) }, q("page")?.toIntOrNull() ?: 1, q("size")?.toIntOrNull() ?: 20))
        }
        srv.route("GET", "api/mobile/v5/questions/count") {
            val ev = event()
            val since = parseDate(q("since")) ?: Date(0)
            json(obj("questions" to questions.filter { it.eventId == ev.id && it.approved && !it.deleted && it.date.after(since) }
                .groupBy { it.sessionId }.map { (s, l) -> obj("sessionId" to s, "count" to l.size) }, "date" to Date()))
        }
        srv.route("POST", "api/mobile/v5/questions/likes/byQuestionIds") {
            val viewer = user()?.long("id")
            val ids = obj.entrySet().firstOrNull { it.value.isJsonArray }?.value?.asJsonArray?.map { it.asLong }.orEmpty()
            json(obj("items" to questions.filter { it.id in ids && !it.deleted }
                .map { obj("questionId" to it.id, "count" to it.likes.size, "likedByMe" to (viewer in it.likes)) }))
        }
        for (method in listOf("POST", "DELETE")) srv.route(method, "api/mobile/v5/question/{id}/like") {
            val qn = questions.firstOrNull { it.id == pl("id") && !it.deleted } ?: fail(404, "No question")
            if (method == "POST") qn.likes += meId() else qn.likes -= meId()
            ok()
        }
        srv.route("DELETE", "api/mobile/v5/question/{id}") {
            val qn = questions.firstOrNull { it.id == pl("id") && !it.deleted } ?: fail(404, "No question")
            if (qn.author != meId() && meId() !in moderators(srv.ev(qn.eventId)!!)) fail(403, "Not your question")
            qn.deleted = true
            ok()
        }

        // Polls and session ratings, from polls.json
        srv.route("GET", "api/mobile/polls/all") {
            val ev = srv.ev(q("eventId")?.toLongOrNull()) ?: event()
            val since = parseDate(q("since")) ?: Date(0)
            val session = q("sessionId")?.toLongOrNull()
            json((ev.read("polls.json") as? JsonArray)?.map { it.asJsonObject }.orEmpty().filter { poll ->
                (parseDate(poll.str("updatedDate")) ?: Date()).after(since) &&
                    (session == null || (poll["sessions"] as? JsonArray)?.any { it.asLong == session } == true)
            })
        }
        srv.route("GET", "api/mobile/polls/sessionRatings") {
            val ev = srv.ev(q("eventId")?.toLongOrNull()) ?: event()
            val since = parseDate(q("since")) ?: Date(0)
            json(obj("ratingPolls" to (ev.read("polls.json") as? JsonArray)?.map { it.asJsonObject }.orEmpty()
                .filter { it.bool("rating") && (parseDate(it.str("updatedDate")) ?: Date()).after(since) }
                .flatMap { poll -> (poll["sessions"] as? JsonArray)?.map { s ->
                    obj("pollId" to poll["id"], "eventId" to ev.id, "sessionId" to s, "status" to "notRated",
                        "updatedDate" to poll["updatedDate"],
                        "deleted" to (poll.bool("isDeleted") || (poll["deletedSessions"] as? JsonArray)?.any { it.asLong == s.asLong } == true))
                }.orEmpty() }))
        }

        // Favourites, kept per installation (X-Installation-Id)
        srv.route("GET", "api/mobile/favorites") {
            val owner = h("X-Installation-Id").orEmpty()
            val since = parseDate(q("since")) ?: Date(0)
            val changed = favourites.filter { it.owner == owner && it.at.after(since) }
            json(obj("create" to changed.filter { !it.deleted }.map(::favView),
                "delete" to changed.filter { it.deleted }.map { obj("id" to it.id, "entityId" to it.entityId, "type" to it.type) }))
        }
        srv.route("POST", "api/mobile/favorites") {
            val created = obj.objs("create").map { c ->
                val owner = h("X-Installation-Id") ?: c.str("applicationId").orEmpty()
                val f = favourites.firstOrNull { it.owner == owner && !it.deleted && it.entityId == c.long("entityId") && it.type == c.str("type") }
                    ?: Fav(UUID.randomUUID().toString(), owner, c.long("eventId") ?: 0, c.long("entityId") ?: 0, c.str("type") ?: "session", Date())
                        .also { favourites += it }
                favView(f)
            }
            val deleted = obj.objs("delete").mapNotNull { d ->
                favourites.firstOrNull { it.id == d.str("id") }?.let {
                    it.deleted = true
                    it.at = Date()
                    obj("id" to it.id, "entityId" to it.entityId, "type" to it.type)
                }
            }
            json(obj("create" to created, "delete" to deleted))
        }

        // Quests, from quests.json; opening a course marks the stages of that catalogue as taken
        srv.route("GET", "api/mobile/quests/{id}") {
            json((event().read("quests.json") as? JsonArray)?.firstOrNull { it.asJsonObject.long("id") == pl("id") } ?: fail(404, "No quest"))
        }
        srv.route("GET", "api/mobile/quests/{id}/participations") {
            val quest = (event().read("quests.json") as? JsonArray)?.firstOrNull { it.asJsonObject.long("id") == pl("id") } ?: fail(404, "No quest")
            val opened = openedCourses[meId()].orEmpty()
            json(quest.asJsonObject.objs("stages").filter { it.long("catalogId") in opened }.map { obj("stageId" to it["id"]) })
        }
        srv.route("POST", "api/mobile/courses/{id}/open") { openedCourses.getOrPut(meId()) { HashSet() } += pl("id"); ok() }
    }

    companion object {
        val TOP = listOf("firstName", "lastName", "company", "position")
        val PRIVATE = listOf("email", "phone", "chatPassword", "groups", "acl", "status", "socialId", "language",
            "privacyAcceptedAt", "deviceId", "personalInfo", "personalInfoRichText", "externalId")
    }
}

internal fun md5hex(s: String) = s.encodeUtf8().md5().hex()
