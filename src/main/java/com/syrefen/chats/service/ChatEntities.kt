/*
 * Converts chat server models (messages, attachments, reactions, URLs, users and room statuses)
 * into the app's chat data types. toMessageData is the main path: it strips empty-label links from
 * the text, then rewrites @username mentions to display names and records their offsets. It then
 * gathers attachments, URLs and reactions under the message id. Attendee ids come from parsing
 * usernames as numbers; entries whose ids don't parse are dropped or given a fallback.
 */
package com.syrefen.chats.service

import android.net.Uri
import android.text.TextUtils
import app.auth.model.Attachment
import app.auth.model.Reaction
import app.auth.model.User2
import app.auth.model.UserState
import com.syrefen.chats.data.ChatAttachment
import com.syrefen.chats.data.ChatInvitationStatus
import com.syrefen.chats.data.ChatMention
import com.syrefen.chats.data.ChatMessage
import com.syrefen.chats.data.ChatReaction
import com.syrefen.chats.data.ChatUrl
import com.syrefen.chats.data.ChatUser
import garnevan.data.Message
import garnevan.data.Room
import garnevan.data.Url
import java.util.Date

/**
 * Matches "event-", then digits and a dash, at the very start of the string only.
 */
private val eventPrefixRegex = Regex("""^event-\d+-""")

// Matches markdown links with an empty label, e.g. "[ ](https://...)"
private val linkRegex = Regex("""\[ ]\(https?://(www\.)?[-a-zA-Z0-9@:%._+~#=]{1,256}\.[a-zA-Z0-9()]{1,6}\b([-a-zA-Z0-9@:%_+.~#?&/=]*)\)""")

/**
 * Creates a list of mentions from a list of GarneVan user objects.
 *
 * @param text should be a message with mentions contained in rch format (example: "Hi @bob!").
 *             It will be transformed to a readable one (example: "Hi Bob!").
 * @param mentions a list of RCH user objects.
 * @return the reader friendly message and a list of mentions.
 */
private fun extractMentions(text: String, messageId: String, mentions: List<UserState>): Pair<String, List<ChatMention>> {
    // Linearize the mentions with their ranges in the text
    val indexedMentions = mentions.flatMap { user ->
        val pattern = when (user) {
            is UserState.UserDetails -> "@${user.username}"
            else -> "@all"
        }
        // Usernames are matched literally, and a mention must not be followed by a word character,
        // so "@12" does not match inside "@123".
        Regex(Regex.escape(pattern) + "(?!\\w)").findAll(text).map {
            // Pairs each match start with its user so all mentions can be sorted into text order.
            Pair(it.range.first, user)
        }
    }

    // Holds the end offset of the latest mention; it is set and then read within the same fold
    // step.
    var currentIndex = 0
    // Folds in text order, carrying the rewritten text and the mentions so far; users with
    // non-numeric usernames are skipped and their text is left as is.
    return indexedMentions
        .sortedBy { it.first }
        .map { it.second }
        .fold(
            Pair(text, listOf<ChatMention>())
        ) { acc, user ->
            val attendeeId = when (user) {
                is UserState.UserDetails -> user.username.toLongOrNull() ?: return@fold acc
                else -> 0L
            }
            // The pattern is rebuilt here because the fold only receives the user, not the earlier
            // match.
            val pattern = when (user) {
                is UserState.UserDetails -> "@${user.username}"
                else -> "@all"
            }
            val regex = Regex(Regex.escape(pattern) + "(?!\\w)")
            val inline = when (user) {
                is UserState.UserDetails -> user.name ?: ""
                else -> "all"
            }
            // The range is searched in the text already rewritten by earlier steps, so offsets
            // refer to the output text; no match leaves the accumulator unchanged.
            val range = regex.find(acc.first)?.range ?: return@fold acc
            // Every occurrence is replaced at once, so later entries for the same user find no
            // match and add nothing.
            val text = regex.replace(acc.first, inline)
            // Example: "Hi @12 and @34" with names Bob and Al gives "Hi Bob and @34" with mention
            // 3..6, then "Hi Bob and Al" with mention 11..13.
            currentIndex = range.first + inline.length
            val mention = ChatMention(
                messageId,
                attendeeId,
                inline,
                range.first,
                currentIndex
            )
            Pair(text, acc.second + mention)
        }
}

/**
 * Removes only markdown links whose label is a single space.
 */
fun String.stripLinks(): String =
    replace(linkRegex, "")

fun String.stripEventPrefix(): String =
    replace(eventPrefixRegex, "")

/**
 * Attachment kinds with no mapping are dropped.
 */
fun Message.toAttachments(): List<ChatAttachment> {
    return attachments.mapNotNull {
        it.toAttachment(id)
    }
}

fun Message.toReactions(): List<ChatReaction> {
    // flatMap is used because one reaction expands to one entry per reacting user.
    return reactions.flatMap {
        it.toReaction(id)
    }
}

fun Message.toUrls(): List<ChatUrl> {
    return urls.map {
        it.toChatUrl(id)
    }
}

/**
 * Returns null for quotes whose author name is not numeric and for unsupported kinds.
 */
fun Attachment.toAttachment(messageId: String): ChatAttachment? {
    return when (this) {
        is Attachment.QuoteAttachment -> {
            // The quoted message id is the link's "msg" query parameter, or an empty string when
            // that parameter is absent.
            val quotedMessageId = Uri.parse(messageLink).getQueryParameter("msg") ?: ""
            val updatedText = text.stripLinks()
            val userId = authorName.toLongOrNull() ?: return null
            ChatAttachment.Message(
                messageId,
                quotedMessageId,
                updatedText,
                date,
                userId,
                attachments.firstOrNull { it !is Attachment.QuoteAttachment }?.let {
                    // Only the first nested attachment that is not a quote becomes content; nested
                    // quotes are never followed.
                    it.toAttachmentContent()
                }
            )
        }
        is Attachment.ImageAttachment -> {
            ChatAttachment.Image(
                messageId, title, preview, url, type, width, height, description
            )
        }
        is Attachment.VideoAttachment -> {
            ChatAttachment.Video(
                messageId, title, url, type
            )
        }
        is Attachment.FileAttachment -> {
            ChatAttachment.File(
                messageId, title, url, type
            )
        }
        else -> null
    }
}

/**
 * Videos and files map to the FILE type without dimensions; only images keep width and height.
 */
private fun Attachment.toAttachmentContent(): ChatAttachment.Message.Attachment? {
    return when (this) {
        is Attachment.ImageAttachment -> {
            ChatAttachment.Message.Attachment(
                url, ChatAttachment.Message.Attachment.Type.IMAGE, title, width, height)
        }
        is Attachment.VideoAttachment -> {
            ChatAttachment.Message.Attachment(
                url, ChatAttachment.Message.Attachment.Type.FILE, title, null, null)
        }
        is Attachment.FileAttachment -> {
            ChatAttachment.Message.Attachment(
                url, ChatAttachment.Message.Attachment.Type.FILE, title, null, null)
        }
        else -> null
    }
}

fun Reaction.toReaction(messageId: String): List<ChatReaction> {
    // User ids that don't parse as Long are dropped rather than failing the whole reaction.
    return userIds.mapNotNull {
        it.toLongOrNull()?.let {
            userId -> ChatReaction(messageId, reaction, userId)
        }
    }
}

fun Url.toChatUrl(messageId: String): ChatUrl {
    return ChatUrl(
        messageId = messageId,
        url = url,
        type = type.toChatUrlType(),
        title = title,
        description = description,
        text = text,
        thumbnailUrl = thumbnailUrl,
        thumbnailWidth = thumbnailWidth,
        thumbnailHeight = thumbnailHeight,
        providerName = providerName)
}

/**
 * An exhaustive when, so a new Url.Type constant fails to compile until it is mapped here.
 */
private fun Url.Type.toChatUrlType(): ChatUrl.Type {
    return when (this) {
        Url.Type.IMAGE -> ChatUrl.Type.IMAGE
        Url.Type.VIDEO -> ChatUrl.Type.VIDEO
        Url.Type.OTHER -> ChatUrl.Type.OTHER
    }
}

fun User2.toChatUser(version: Long): ChatUser? {
    // Usernames that are not all digits yield null; the digits become the attendee id, and a
    // missing name becomes empty.
    return if (TextUtils.isDigitsOnly(username)) {
        ChatUser(username.toLong(), name ?: "", version)
    }
    else null
}

/**
 * One-to-one mapping; an exhaustive when keeps both enums in step.
 */
fun Room.Status.toInvitationStatus(): ChatInvitationStatus {
    return when (this) {
        Room.Status.ACCEPTED -> ChatInvitationStatus.ACCEPTED
        Room.Status.WAITING -> ChatInvitationStatus.WAITING
        Room.Status.PENDING -> ChatInvitationStatus.PENDING
        Room.Status.DECLINED -> ChatInvitationStatus.DECLINED
        Room.Status.BLOCKED -> ChatInvitationStatus.BLOCKED
    }
}

private fun Message.Type.toMessageType(): ChatMessage.Type {
    return when (this) {
        Message.Type.MESSAGE_REMOVED -> ChatMessage.Type.MESSAGE_REMOVED
        Message.Type.ROOM_NAME_CHANGED -> ChatMessage.Type.ROOM_NAME_CHANGED
        Message.Type.UNSPECIFIED -> ChatMessage.Type.UNSPECIFIED
        Message.Type.USER_ADDED -> ChatMessage.Type.USER_ADDED
        Message.Type.USER_JOINED -> ChatMessage.Type.USER_JOINED
        Message.Type.USER_LEFT -> ChatMessage.Type.USER_LEFT
        Message.Type.USER_REMOVED -> ChatMessage.Type.USER_REMOVED
        Message.Type.USER_MUTED -> ChatMessage.Type.USER_MUTED
        Message.Type.USER_UNMUTED -> ChatMessage.Type.USER_UNMUTED
        Message.Type.WELCOME -> ChatMessage.Type.WELCOME
        Message.Type.ROLE_ADDED -> ChatMessage.Type.ROLE_ADDED
        Message.Type.ROLE_REMOVED -> ChatMessage.Type.ROLE_REMOVED
        Message.Type.UNKNOWN -> ChatMessage.Type.UNKNOWN
    }
}

fun Message.toMessageData(): ChatMessageDetails {
    // Links are stripped before mentions are extracted, so mention offsets refer to the stripped
    // text.
    val (text, mentions) = extractMentions(message.stripLinks(), id, this.mentions)
    // Status is always SYNCED; the sender id is -1 when the user is missing or non-numeric, and
    // missing dates fall back to the epoch.
    return ChatMessageDetails(
        ChatMessage(
            id,
            type.toMessageType(),
            ChatMessage.Status.SYNCED,
            text,
            user?.username?.toLongOrNull() ?: -1,
            roomId,
            updateDate ?: Date(0),
            createDate ?: Date(0)
        ),
        user?.let { it.toChatUser(updateDate?.time ?: createDate?.time ?: 0) },
        toAttachments(),
        toUrls(),
        mentions,
        toReactions()
    )
}

fun List<Message>.toMessageDataList(): List<ChatMessageDetails> {
    return map { it.toMessageData() }
}
