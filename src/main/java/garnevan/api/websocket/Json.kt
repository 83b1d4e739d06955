/*
 * Converts the server's websocket JSON, read with Gson, into the app's model objects, and turns a
 * few values back into JSON. parseMessage and parseRoom are the main entry points; they call the
 * smaller parsers for users, dates, attachments, URL previews, reactions and mentions on nested
 * fields. Each public parser takes a possibly null element, returns null or an empty list when the
 * element has the wrong shape, and reads required fields with asString, asInt or asBoolean. A
 * required field that is missing therefore makes the call throw rather than return null. Dates
 * come either as objects with a "$date" epoch-millisecond number or as ISO-8601 strings.
 */
package garnevan.api.websocket

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.internal.bind.util.ISO8601Utils
import java.text.ParseException
import java.text.ParsePosition
import java.util.Date
import java.util.Locale
import app.auth.model.Attachment
import app.auth.model.Attachment.FileAttachment
import app.auth.model.Attachment.ImageAttachment
import app.auth.model.Attachment.QuoteAttachment
import app.auth.model.Attachment.VideoAttachment
import app.auth.model.Reaction
import app.auth.model.RemovedMessage
import app.auth.model.RemovedRoom
import app.auth.model.RoomChange
import app.auth.model.RoomStatus
import app.auth.model.StreamError
import app.auth.model.Token
import app.auth.model.User2
import app.auth.model.UserState
import app.auth.model.UserState.Anonymous
import app.auth.model.UserState.UserDetails
import garnevan.api.websocket.request.SetRoomStatusRequest
import garnevan.data.Message
import garnevan.data.Room
import garnevan.data.Url
import garnevan.data.UserRoles

/**
 * Reads a date under key in either form the server sends. An object such as {"$date": 1500}
 * becomes Date(1500). A primitive string is parsed as ISO-8601, and text that cannot be parsed
 * yields null. A missing key, a JSON null, an object without a primitive "$date", and any other
 * shape also give null.
 */
private fun JsonObject.parseDate(key: String): Date? {
    val tsJson = this[key]

    if (tsJson == null || tsJson.isJsonNull) {
        return null
    }

    // The object form is checked first; if it has no usable "$date" the code falls through, and
    // because an object is not a primitive, the method ends by returning null.
    if (tsJson.isJsonObject) {
        val longJson = tsJson.asJsonObject["\$date"]
        val timestamp = if (longJson?.isJsonPrimitive == true) longJson.asLong else null

        if (timestamp != null) {
            return Date(timestamp)
        }
    }

    if (tsJson.isJsonPrimitive) {
        val timestamp = tsJson.asString

        return try {
            // ParsePosition(0) makes parsing start at the first character of the string.
            ISO8601Utils.parse(timestamp, ParsePosition(0))
        } catch (e: ParseException) {
            null
        }
    }

    return null
}

/**
 * Builds one attachment, choosing the kind by which keys exist, in this order: message_link
 * (quote), image_url, video_url, then type "file". An object with both message_link and image_url
 * therefore becomes a quote. Root is the object whose "file" entry gives the MIME type in the file
 * branch; it is not read by the other branches. Anything that matches no branch returns null, so
 * callers that use mapNotNull drop it.
 */
fun parseAttachment(element: JsonElement?, root: JsonObject): Attachment? {
    val attachmentJson = element?.asObjectOrNull() ?: return null
    val type = attachmentJson["type"].asStringOrNull()

    return when {
        attachmentJson.has("message_link") -> {
            // A quote without a readable "ts" is discarded as a whole rather than built without a
            // date.
            val timestamp = attachmentJson.parseDate("ts") ?: return null
            val message = attachmentJson["text"].asString
            val author = attachmentJson["author_name"].asString
            val messageLink = attachmentJson["message_link"].asString
            // Nested attachments pass this quote object as their root, so a nested file attachment
            // looks for "file" in the quote, not in the enclosing message.
            val nestedAttachments = attachmentJson["attachments"].parseAttachments(attachmentJson)

            QuoteAttachment(
                text = message,
                authorName = author,
                messageLink = messageLink,
                attachments = nestedAttachments,
                date = timestamp
            )
        }

        attachmentJson.has("image_url") -> {
            // let is called without a safe call, so it runs even when image_dimensions is absent;
            // the pair is then (null, null) and the image has no size.
            val dimensions = attachmentJson["image_dimensions"].asObjectOrNull().let {
                val width = it?.get("width").asIntOrNull()
                val height = it?.get("height").asIntOrNull()

                Pair(width, height)
            }

            val title = attachmentJson["title"].asString
            val preview = attachmentJson["image_preview"].asStringOrNull()
            val url = attachmentJson["image_url"].asString
            val mime = attachmentJson["image_type"].asString
            val size = attachmentJson["image_size"].asLongOrNull()
            val description = attachmentJson["description"].asStringOrNull()

            ImageAttachment(
                title = title,
                preview = preview,
                url = url,
                type = mime,
                width = dimensions.first,
                height = dimensions.second,
                size = size,
                description = description
            )
        }

        attachmentJson.has("video_url") -> {
            val title = attachmentJson["title"].asString
            val url = attachmentJson["video_url"].asString
            val mime = attachmentJson["video_type"].asString
            val size = attachmentJson["video_size"].asLongOrNull()

            VideoAttachment(
                title = title,
                url = url,
                type = mime,
                size = size
            )
        }

        type == "file" -> {
            // The MIME type comes from the root's "file" object, not from the attachment itself;
            // when that is absent mimeType is null and the else branch builds a FileAttachment
            // with a null type.
            val mimeType = root["file"].asObjectOrNull()?.get("type").asStringOrNull()

            when (mimeType) {
                "image/png", "image/jpeg" -> {
                    val title = attachmentJson["title"].asString
                    val url = attachmentJson["title_link"].asString

                    ImageAttachment(
                        title = title,
                        preview = null,
                        url = url,
                        type = mimeType,
                        width = null,
                        height = null,
                        size = null,
                        description = null
                    )
                }

                else -> {
                    val title = attachmentJson["title"].asString
                    val url = attachmentJson["title_link"].asString

                    FileAttachment(
                        title = title,
                        url = url,
                        type = mimeType
                    )
                }
            }
        }

        else -> null
    }
}

/**
 * Elements that are not objects, or that parseAttachment rejects, are skipped; a missing or
 * non-array element gives an empty list.
 */
fun JsonElement?.parseAttachments(root: JsonObject): List<Attachment> {
    return this?.asArrayOrNull()?.mapNotNull { parseAttachment(it, root) }.orEmpty()
}

/**
 * All four fields are required strings and are passed to StreamError in positional order: reason,
 * errorType, error, message.
 */
fun JsonElement?.parseError(): StreamError? {
    return this?.asObjectOrNull()?.let { obj ->
        val reason = obj["reason"].asString
        val errorType = obj["errorType"].asString
        val error = obj["error"].asString
        val message = obj["message"].asString

        StreamError(reason, errorType, error, message)
    }
}

/**
 * Writes the object form that parseDate accepts, so a date survives a round trip: Date(1500)
 * becomes {"$date": 1500}. A null date gives null rather than JsonNull.
 */
fun dateToJson(date: Date?): JsonElement? {
    return date?.let {
        val timestamp = it.time

        JsonObject().apply {
            addProperty("\$date", timestamp)
        }
    }
}

/**
 * The when covers every enum constant with no else, so adding a new Action fails compilation until
 * it is given a wire string here.
 */
fun SetRoomStatusRequest.Action.actionToJson(): String {
    return when (this) {
        SetRoomStatusRequest.Action.ACCEPT -> "accept"
        SetRoomStatusRequest.Action.DECLINE -> "decline"
    }
}

/**
 * Maps the mention array to users. The "here" mention is dropped by mapNotNull. Any other id needs
 * a "username" string, and its display name may be absent.
 */
private fun JsonElement?.parseMentions(): List<UserState> {
    return this?.asArrayOrNull()?.mapNotNull {
        val user = it?.asObjectOrNull() ?: return@mapNotNull null

        when (user["_id"].asStringOrNull()) {
            "here" -> null
            // the "all" mention carries no user details
            "all" -> Anonymous
            else -> UserDetails(
                id = user["_id"].asString,
                username = user["username"].asString,
                name = user["name"].asStringOrNull()
            )
        }
    }.orEmpty()
}

/**
 * An object without "_id" is not treated as a message and yields null; this also applies to a
 * room's lastMessage.
 */
fun JsonElement?.parseMessage(): Message? {
    return this?.asObjectOrNull()?.takeIf { it.has("_id") }?.let { messageJson ->
        val id = messageJson["_id"].asString
        // A missing "t" gives UNSPECIFIED, while a "t" that is present but not in the list gives
        // UNKNOWN, so the two cases can be told apart.
        val type = messageJson["t"].asStringOrNull().let {
            when (it) {
                null -> Message.Type.UNSPECIFIED
                "r" -> Message.Type.ROOM_NAME_CHANGED
                "au" -> Message.Type.USER_ADDED
                "rm" -> Message.Type.MESSAGE_REMOVED
                "ru" -> Message.Type.USER_REMOVED
                "uj" -> Message.Type.USER_JOINED
                "ul" -> Message.Type.USER_LEFT
                "wm" -> Message.Type.WELCOME
                "subscription-role-added" -> Message.Type.ROLE_ADDED
                "subscription-role-removed" -> Message.Type.ROLE_REMOVED
                "user-muted" -> Message.Type.USER_MUTED
                "user-unmuted" -> Message.Type.USER_UNMUTED
                else -> Message.Type.UNKNOWN
            }
        }
        // rid and msg are required strings; the user, both dates and every list are optional and
        // default to null or empty.
        val roomId = messageJson["rid"].asString
        val message = messageJson["msg"].asString
        val user = messageJson["u"].parseUser()
        val timestamp = messageJson.parseDate("ts")
        val updatedAt = messageJson.parseDate("_updatedAt")
        // The message object itself is the root, so file attachments read their MIME type from the
        // message's "file" field.
        val attachments = messageJson["attachments"].parseAttachments(messageJson)
        val urls = messageJson["urls"].parseUrls()
        val reactions = messageJson["reactions"].parseReactions()
        val mentions = messageJson["mentions"].parseMentions()

        Message(
            id = id,
            type = type,
            roomId = roomId,
            message = message,
            user = user,
            createDate = timestamp,
            updateDate = updatedAt,
            attachments = attachments,
            urls = urls,
            reactions = reactions,
            mentions = mentions
        )
    }
}

/**
 * The input is an object keyed by reaction name. Every entry yields a Reaction, even one without
 * usernames: {":x:":{"usernames":["a","b"]}} gives Reaction(":x:", ["a","b"]). Username entries
 * that asStringOrNull turns into null are left out.
 */
fun JsonElement?.parseReactions(): List<Reaction> {
    return this?.asObjectOrNull()?.entrySet()?.map { reaction ->
        val key = reaction.key
        val value = reaction.value?.asObjectOrNull()
        val usernames = value?.get("usernames")?.asArrayOrNull()?.mapNotNull(JsonElement?::asStringOrNull).orEmpty()

        Reaction(key, usernames)
    }.orEmpty()
}

/**
 * The removed message is identified by "_id", while a removed room is identified by "rid";
 * _deletedAt is optional in both.
 */
fun JsonElement?.parseMessageDeletion(): RemovedMessage? {
    return this?.asObjectOrNull()?.let { messageJson ->
        val id = messageJson["_id"].asString
        val timestamp = messageJson.parseDate("_deletedAt")

        RemovedMessage(
            id = id,
            removeDate = timestamp
        )
    }
}

fun JsonElement?.parseRoomDeletion(): RemovedRoom? {
    return this?.asObjectOrNull()?.let { messageJson ->
        val id = messageJson["rid"].asString
        val timestamp = messageJson.parseDate("_deletedAt")

        RemovedRoom(
            id = id,
            removeDate = timestamp
        )
    }
}

/**
 * Builds a room from a subscription object. The id comes from "rid", and the name prefers "fname",
 * falling back to the required "name". open, alert and unread are required. Status, notification
 * settings and the muted flag fall back to defaults when absent.
 */
fun JsonElement?.parseRoom(): Room? {
    return this?.asObjectOrNull()?.let { messageJson ->
        val id = messageJson["rid"].asString
        val type = messageJson["t"].asStringOrNull().let {
            when (it) {
                "c" -> Room.Type.PUBLIC
                "d" -> Room.Type.DIRECT
                "l" -> Room.Type.LIVE
                "p" -> Room.Type.PRIVATE
                else -> Room.Type.UNKNOWN
            }
        }
        val name = messageJson["fname"].asStringOrNull()
            ?: messageJson["name"].asString
        val subscribed = messageJson["open"].asBoolean
        val mentioned = messageJson["alert"].asBoolean
        val unread = messageJson["unread"].asInt
        val createdAt = messageJson.parseDate("ts")
        val updatedAt = messageJson.parseDate("_updatedAt")
        val lastSeen = messageJson.parseDate("ls")
        val status = parseRoomStatus(messageJson["status"].asStringOrNull())
        // A lastMessage without "_id" becomes null instead of failing the whole room.
        val lastMessage = messageJson["lastMessage"].parseMessage()
        // A missing or non-boolean disableNotifications counts as notifications enabled.
        val muted = messageJson["disableNotifications"].asBooleanOrNull() ?: false
        val mobile = when (messageJson["mobilePushNotifications"].asStringOrNull()) {
            "nothing" -> Room.NotificationSettings.NOTHING
            "all" -> Room.NotificationSettings.ALL
            "mentions" -> Room.NotificationSettings.MENTIONS
            else -> Room.NotificationSettings.DEFAULT
        }

        Room(
            id = id,
            type = type,
            name = name,
            open = subscribed,
            alert = mentioned,
            unread = unread,
            createDate = createdAt,
            updateDate = updatedAt,
            lastSeenDate = lastSeen,
            status = status,
            lastMessage = lastMessage,
            notificationsDisabled = muted,
            mobileNotifications = mobile
        )
    }
}

/**
 * Expects a two-part array [event, payload], for example ["updated", {...}] → RoomChange.Update.
 * Arrays with fewer than two elements give null. An unknown event name gives Noop. A known event
 * whose payload cannot be read gives null, not Noop.
 */
fun JsonElement?.parseRoomChange(): RoomChange? {
    return this?.asArrayOrNull()?.takeIf { it.size() > 1 }?.let {
        when (it[0].asStringOrNull()) {
            "removed" -> it[1].asObjectOrNull()?.get("rid").asStringOrNull()?.let(RoomChange::Remove)

            "inserted" -> it[1].parseRoom()?.let(RoomChange::Insert)
            "updated" -> it[1].parseRoom()?.let(RoomChange::Update)

            else -> RoomChange.Noop
        }
    }
}

/**
 * A null or unrecognised status maps to ACCEPTED, the same as "accepted", so rooms without a
 * status field count as accepted.
 */
fun parseRoomStatus(status: String?): Room.Status {
    return when (status) {
        "accepted" -> Room.Status.ACCEPTED
        "pending" -> Room.Status.PENDING
        "blocked" -> Room.Status.BLOCKED
        "declined" -> Room.Status.DECLINED
        "waiting" -> Room.Status.WAITING
        else -> Room.Status.ACCEPTED
    }
}

fun JsonElement?.parseRoomStatusUpdate(): RoomStatus? {
    return this?.asObjectOrNull()?.let {
        val roomId = it["rid"].asString
        val status = parseRoomStatus(it["status"].asStringOrNull())

        RoomStatus(
            id = roomId,
            status = status
        )
    }
}

/**
 * Both id and token are required strings.
 */
fun JsonElement?.parseToken(): Token? {
    return this?.asObjectOrNull()?.let {
        val id = it["id"].asString
        val token = it["token"].asString

        Token(id, token)
    }
}

/**
 * Builds a link preview. Type, title, subtitle, thumbnail, size and provider are each taken from
 * the first metadata key that exists in a fixed order of preference. Entries flagged ignoreParse
 * return null from the whole function, because the return inside the inline let leaves parseUrl,
 * and parseUrls then drops them.
 */
fun JsonElement?.parseUrl(): Url? {
    return this?.asObjectOrNull()?.let { urlJson ->
        if (urlJson["ignoreParse"].asBooleanOrNull() == true) {
            return null
        }

        val url = urlJson["url"].asString
        val meta = urlJson["meta"].asObjectOrNull()

        // The type is decided in steps: the URL's file extension first, then the response's
        // contentType header, then the og or oEmbed metadata. Without metadata the result is
        // OTHER.
        val type = fun(): Url.Type {
            val l = url.lowercase(Locale.US)

            if (l.endsWith(".png") || l.endsWith(".jpg") || l.endsWith("jpeg")) {
                return Url.Type.IMAGE
            }

            val contentType = urlJson["headers"].asObjectOrNull()?.get("contentType").asStringOrNull()
            if (contentType == "image/jpeg" || contentType == "image/png") {
                return Url.Type.IMAGE
            }

            return meta?.let { metaJson ->
                val ogType = metaJson["ogType"]?.asString
                // An ogType starting with "video" wins over any oembedType; the return leaves only
                // this anonymous function.
                if (ogType?.startsWith("video") == true) {
                    return Url.Type.VIDEO
                }

                when(metaJson["oembedType"]?.asString) {
                    "photo" -> Url.Type.IMAGE
                    "video" -> Url.Type.VIDEO
                    else -> Url.Type.OTHER
                }
            } ?: Url.Type.OTHER
        }()

        val description = meta?.let {
            val description = meta["ogTitle"]
                ?: meta["twitterTitle"]
                ?: meta["title"]
                ?: meta["pageTitle"]
                ?: meta["sailthruTitle"]
                ?: meta["oembedTitle"]

            description?.asString
        }

        val subtitle = meta?.let {
            val subtitle = meta["ogDescription"]
                ?: meta["twitterDescription"]
                ?: meta["description"]
                ?: meta["sailthruDescription"]

            subtitle?.asString
        }

        val text = meta?.let {
            meta["text"]?.asString
        }

        val previewUrl = fun(): String? {
            val url = meta?.let {
                val image = meta["ogImage"]
                    ?: meta["twitterImage"]
                    ?: meta["msapplicationTileImage"]
                    ?: meta["oembedThumbnailUrl"]

                image?.asString
            } ?: return null

            if (url.startsWith('/')) {
                val parsed = urlJson["parsedUrl"].asObjectOrNull()

                val protocol = parsed?.let { parsedJson ->
                    parsedJson["protocol"].asStringOrNull()
                }

                val host = parsed?.let { parsedJson ->
                    parsedJson["host"].asStringOrNull()
                }


                if (protocol != null && url.startsWith("//")) {
                    return protocol + url
                }

                // This check is reached for a "//" path only when protocol is null, so it cannot
                // add the host a second time.
                if (protocol != null && host != null) {
                    return protocol + "//" + host + url
                }
            }

            return url
        }()

        // Width and height are looked up separately, so they may come from different sources, for
        // example an image width and a thumbnail height.
        val size = fun(): Pair<Int?, Int?> {
            val width = meta?.let {
                val width = meta["ogImageWidth"]
                    ?: meta["ogVideoWidth"]
                    ?: meta["oembedThumbnailWidth"]

                width?.asInt
            }

            val height = meta?.let {
                val height = meta["ogImageHeight"]
                    ?: meta["ogVideoHeight"]
                    ?: meta["oembedThumbnailHeight"]

                height?.asInt
            }

            return Pair(
                width,
                height
            )
        }()

        // The oEmbed provider name is preferred over the og site name.
        val provider = meta?.let {
            val provider = meta["oembedProviderName"]
                ?: meta["ogSiteName"]

            provider?.asString
        }

        Url(
            url = url,
            type = type,
            title = description,
            description = subtitle,
            text = text,
            thumbnailUrl = previewUrl,
            thumbnailWidth = size.first,
            thumbnailHeight = size.second,
            providerName = provider
        )
    }
}

/**
 * Non-object entries and entries flagged ignoreParse are left out of the list.
 */
fun JsonElement?.parseUrls(): List<Url> {
    return this?.asArrayOrNull()?.mapNotNull(JsonElement?::parseUrl).orEmpty()
}

/**
 * Requires "_id" and "username"; the display name is optional.
 */
fun JsonElement?.parseUser(): User2? {
    return this?.asObjectOrNull()?.let {
        val id = it["_id"].asString
        val name = it["username"].asString
        val alias = it["name"].asStringOrNull()

        User2(id, name, alias)
    }
}

/**
 * Requires "_id" and "rid", while the user is optional. Each role becomes OWNER or MODERATOR, and
 * any other value becomes OTHER, so unknown roles are kept as entries instead of being dropped.
 */
fun JsonElement?.parseUserRoles(): UserRoles? {
    return this?.asObjectOrNull()?.let { messageJson ->
        val id = messageJson["_id"].asString
        val roomId = messageJson["rid"].asString
        val user = messageJson["u"].parseUser()
        val roles = messageJson["roles"].asArrayOrNull()?.mapNotNull {
            // strip the surrounding quotes of the JSON string
            when (it.toString().drop(1).dropLast(1)) {
                "owner" -> UserRoles.Role.OWNER
                "moderator" -> UserRoles.Role.MODERATOR
                else -> UserRoles.Role.OTHER
            }
        }.orEmpty()

        UserRoles(
            id = id,
            roomId = roomId,
            user = user,
            roles = roles
        )
    }
}
