/*
 * Acts as a second attendee against the server's mobile API, so tests can create and read meetings
 * from the other side. Construction signs in at once: it requests a PIN, reads the PIN the server
 * recorded for the address and exchanges it for a bearer token. Every later call goes through
 * call, which sends JSON, adds the token, fails on any unsuccessful status and parses the body.
 * invitedByAlan combines this with the app driver to set up an invitation the app picks up on its
 * next sync.
 */
package com.syrefen.meetings

import com.google.gson.JsonArray
import com.syrefen.attendees.fiveMinutesLater
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import stubs.server.StandInServer
import testing.AppDriver

/**
 * Another attendee's side of a meeting, as their own app asks the stand-in server's API: signed in by the PIN
 * the server sends to [address], then inviting, answering and cancelling as [id].
 */
class Partner(private val server: StandInServer, val id: Long, address: String, private val eventId: Long = 1001) {

    /**
     * A client of the Partner's own, separate from the app's.
     */
    private val http = OkHttpClient()

    /**
     * Set once in init and sent by every signed call.
     */
    private val token: String

    /**
     * Order matters. The PIN is requested unsigned, read back from the server, then traded for the
     * token. Without a recorded PIN, construction fails.
     */
    init {
        call("POST", "api/mobile/auth/sendPin", """{"eventId": $eventId, "attendeeId": $id}""", signed = false)
        val pin = server.pinSentTo(address) ?: error("No PIN was sent to $address")
        token = call("POST", "api/mobile/auth", """{"eventId": $eventId, "pin": "$pin"}""", signed = false).asJsonObject["token"].asString
    }

    /** Invites [to] at the place [placeId]; the server suggests the time. The meeting's id. */
    fun invite(to: Long, subject: String, placeId: Long): Long =
        call("POST", "$ROOT/meetings/create", """{"userToId": $to, "subject": "$subject", "placeInfo": {"id": $placeId}}""")
            .asJsonObject["id"].asLong

    /** Proposes (or, unchanged, accepts) [start] at [placeId]. */
    fun coordinate(meetingId: Long, start: String, placeId: Long) =
        call("POST", "$ROOT/meetings/coordinate", """{"meetingId": $meetingId, "startDateTime": "$start", "placeInfo": {"id": $placeId}}""")

    /** Withdraws [meetingId]. */
    fun cancel(meetingId: Long) = call("GET", "$ROOT/meetings/cancel?id=$meetingId")

    /** This attendee's meetings as the server lists them to them. */
    fun meetings(): List<JsonObject> = (call("GET", "$ROOT/meetings").asJsonObject["items"] as JsonArray).map { it.asJsonObject }

    /** The free time ranges (start to end) of [user], day by day, as the server offers them to others. */
    fun freeTimeOf(user: Long): List<List<Pair<String, String>>> =
        (call("GET", "$ROOT/time/userEnabledTime?userId=$user").asJsonObject["items"] as JsonArray).map { day ->
            (day.asJsonObject["availableTimeRanges"] as JsonArray).map { it.asJsonObject["startTime"].asString to it.asJsonObject["endTime"].asString }
        }

    /**
     * single throws unless exactly one listed meeting has the id.
     */
    fun meeting(meetingId: Long): JsonObject = meetings().single { it["id"].asLong == meetingId }

    /**
     * A null body sends no body, as GET needs. The response is closed by use. A failing status
     * throws with method, path, code and body. An empty body is parsed as "{}", so callers always
     * get a JSON element.
     */
    private fun call(method: String, path: String, body: String? = null, signed: Boolean = true) =
        http.newCall(Request.Builder().url(server.baseUrl + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .apply { if (signed) header("Authorization", "Bearer $token") }
            .build()).execute().use { response ->
            val text = response.body!!.string()
            check(response.isSuccessful) { "$method $path: ${response.code} $text" }
            JsonParser.parseString(text.ifEmpty { "{}" })
        }

    private companion object {
        /**
         * Path prefix for the meetings and free-time endpoints.
         */
        const val ROOT = "api/mobile/networkingV2"
    }
}

/** Signed in on the menu, Ada is invited by Alan (102) to "Chess" at Table 1; the app's next content sync, five minutes on, brings it. */
internal fun AppDriver.invitedByAlan(): Pair<Partner, Long> {
    // Reaches the menu before attendee 102 invites attendee 101 at place 1. fiveMinutesLater then
    // advances to the app's next content sync, which brings the invitation in.
    startToMenu()
    val alan = Partner(server, 102, "+441632960102")
    val chess = alan.invite(101, "Chess", 1)
    fiveMinutesLater()
    return alan to chess
}
