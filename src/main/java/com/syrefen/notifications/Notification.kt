/*
 * Models every notification kind as one Parcelable sealed hierarchy, so a notification travels as
 * a single Intent extra and is dispatched by its subclass. Push data comes in through from. It
 * looks up the subclass by the "type" value, turns the flat string map into a JSON object and lets
 * Gson fill that subclass. Session and MeetingsTimeSettings are then rebuilt so that their derived
 * defaults apply. Local never comes out of from and must be built directly.
 */
package com.syrefen.notifications

import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.util.Date
import kotlinx.parcelize.Parcelize

/**
 * A notification the app shows or opens: a push message (read by [from] from the message's data)
 * or one the app posts itself. It travels to MainActivity as its "notification" extra, and its
 * handler is picked by its class.
 */
sealed class Notification : Parcelable {

    /**
     * Key of the notification; Session and MeetingsTimeSettings build it from their own ids when
     * none is given.
     */
    abstract val id: String
    abstract val title: String?
    abstract val extra: Extra?

    /** Where the notification belongs: its event, the receiving profile, a meeting, a screen. */
    @Parcelize
    data class Extra(
        val eventId: Long? = null,
        val profileId: Long? = null,
        val meetingId: Long? = null,
        val componentId: String? = null,
        val name: String? = null
    ) : Parcelable

    /**
     * Push of type "alert"; its displayed text comes as a JSON object in the "notification" key,
     * which from parses into Content.
     */
    @Parcelize
    data class Alert(
        override val id: String,
        override val title: String?,
        override val extra: Extra?,
        val notification: Content
    ) : Notification() {

        @Parcelize
        data class Content(val title: String?, val message: String?) : Parcelable
    }

    /**
     * Posted by the app itself. It is absent from TYPES, so from never yields it, and its kind is
     * kept in type rather than in its class.
     */
    @Parcelize
    data class Local(
        val type: String,
        override val id: String,
        override val title: String? = null,
        val message: String? = null,
        override val extra: Extra? = null
    ) : Notification()

    /**
     * Push of type "meeting"; the "payload" key carries the meeting as JSON text that from parses
     * into the nested classes below.
     */
    @Parcelize
    data class Meeting(
        override val id: String,
        override val title: String?,
        override val extra: Extra?,
        val payload: Payload
    ) : Notification() {

        @Parcelize
        data class Payload(val meeting: MeetingInfo) : Parcelable

        @Parcelize
        data class MeetingInfo(
            val id: Long,
            val attendee: Attendee,
            val status: String?,
            val location: String?,
            val time: Date?,
            val updated: Date?,
            val place: Place
        ) : Parcelable

        @Parcelize
        data class Attendee(
            val id: Long,
            val thumbnail: String?,
            val firstName: String?,
            val lastName: String?,
            val company: String?,
            val position: String?,
            val updated: Date?
        ) : Parcelable

        @Parcelize
        data class Place(val cityId: Long?, val countryCode: String?, val countryId: Long?) : Parcelable
    }

    /**
     * With only eventId 12 and profileId 3 given, id becomes "meetings-time-settings-12" and extra
     * is Extra(eventId = 12, profileId = 3).
     */
    @Parcelize
    data class MeetingsTimeSettings(
        val eventId: Long,
        val profileId: Long,
        override val title: String?,
        override val id: String = "meetings-time-settings-$eventId",
        override val extra: Extra? = Extra(eventId = eventId, profileId = profileId)
    ) : Notification()

    @Parcelize
    data class Poll(
        override val id: String,
        override val title: String?,
        override val extra: Extra?,
        val feature: Feature
    ) : Notification() {

        @Parcelize
        data class Feature(val id: Long, val title: String?) : Parcelable
    }

    /**
     * Push of type "feed"; the "data" key holds a JSON object whose "params" object maps strings
     * to strings.
     */
    @Parcelize
    data class Feed(
        override val id: String,
        override val title: String?,
        override val extra: Extra?,
        val data: Data
    ) : Notification() {

        @Parcelize
        data class Data(val params: Map<String, String>?) : Parcelable
    }

    /**
     * With eventId 5 and sessionId 9, id becomes "session-5-9" and extra carries only the event
     * id.
     */
    @Parcelize
    data class Session(
        override val title: String?,
        val message: String?,
        val eventId: Long,
        val sessionId: Long,
        override val id: String = "session-$eventId-$sessionId",
        override val extra: Extra? = Extra(eventId = eventId)
    ) : Notification()

    @Parcelize
    data class Web(
        override val id: String,
        override val title: String?,
        override val extra: Extra?,
        val page: Page
    ) : Notification() {

        @Parcelize
        data class Page(val url: String) : Parcelable
    }

    @Parcelize
    data class Question(
        override val id: String,
        override val title: String?,
        override val extra: Extra?,
        val data: Data,
        val component: String?
    ) : Notification() {

        @Parcelize
        data class Data(val sessionId: Long, val profileId: Long?, val title: String?, val text: String?) : Parcelable
    }

    @Parcelize
    data class Chat(
        override val id: String,
        override val title: String?,
        override val extra: Extra?,
        val content: Content
    ) : Notification() {

        /**
         * Gson reads roomType from push data by constant name, so the value is expected to be
         * "GROUP" or "DIRECT".
         */
        enum class RoomType { GROUP, DIRECT }

        @Parcelize
        data class Content(
            val chatId: String,
            val messageId: String,
            val roomType: RoomType,
            val roomName: String,
            val attendeeId: Long,
            val avatar: String?,
            val title: String?,
            val hasTitle: Boolean,
            val text: String,
            val date: Date,
            val isConfirmable: Boolean
        ) : Parcelable
    }

    companion object {

        /** The classes of the push message types, by the data's "type" value. */
        private val TYPES = mapOf(
            "alert" to Alert::class.java,
            "meeting" to Meeting::class.java,
            "meetingsTimeSettings" to MeetingsTimeSettings::class.java,
            "poll" to Poll::class.java,
            "feed" to Feed::class.java,
            "session" to Session::class.java,
            "web" to Web::class.java,
            "question" to Question::class.java,
            "chat" to Chat::class.java
        )

        /**
         * Reads a push message's data: "type" names the kind, the other keys are its fields, and a
         * value holding a JSON object or array is read as one, any other value as text. Null when
         * the type is unknown or the data doesn't make a notification of it.
         */
        fun from(data: Map<String, String>): Notification? {
            // An absent or unlisted "type" yields null. The "type" key is still copied into the
            // JSON, but none of the listed classes has a type field, so Gson ignores it.
            val type = TYPES[data["type"]] ?: return null
            val json = JsonObject()
            data.forEach { (key, value) ->
                val text = value.trim()
                // Only a value that starts with a brace or bracket after trimming is tried as
                // JSON. "[abc" fails to parse and falls back to the raw, untrimmed string. A plain
                // "42" stays a string, which Gson converts when the field is numeric.
                val parsed = if (text.startsWith("{") || text.startsWith("[")) runCatching { JsonParser.parseString(text) }.getOrNull() else null
                json.add(key, parsed ?: JsonPrimitive(value))
            }
            // Any Gson failure, such as a malformed number or a JSON shape that doesn't fit the
            // class, becomes null instead of an exception.
            val parsed = runCatching { Gson().fromJson(json, type) }.getOrNull()
            // Gson creates these objects without running the Kotlin constructor, so default id and
            // extra values are never computed. The two kinds with defaults are therefore rebuilt
            // through their constructors.
            return when (parsed) {
                is Session -> Session(parsed.title, parsed.message, parsed.eventId, parsed.sessionId).let {
                    // A session push with eventId 5 and sessionId 9 but no "id" key gets
                    // "session-5-9"; when the message sends "id" or "extra", Gson's value is kept
                    // as sent.
                    it.copy(id = if (json.has("id")) parsed.id else it.id, extra = if (json.has("extra")) parsed.extra else it.extra)
                }
                is MeetingsTimeSettings -> MeetingsTimeSettings(parsed.eventId, parsed.profileId, parsed.title).let {
                    it.copy(id = if (json.has("id")) parsed.id else it.id, extra = if (json.has("extra")) parsed.extra else it.extra)
                }
                else -> parsed
            }
        }
    }
}
