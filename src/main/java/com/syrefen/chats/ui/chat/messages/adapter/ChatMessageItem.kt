/*
 * Defines the immutable view models that a chat message list is built from, behind one interface
 * that extends AdapterItem. IncomingMessage and OutgoingMessage carry the same message fields, and
 * an incoming item also holds its author and an Int colour. Smaller value types hang off them: the
 * author, the quoted message in a reply, a link preview and a file or image attachment. Every
 * class writes its own equals, hashCode and toString instead of being a data class. Equality is
 * structural over all stored fields and needs the exact same runtime class, so items that differ
 * in any field, or in kind, never compare equal.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import com.syrefen.chats.data.ChatMessage
import com.minyushov.adapter.AdapterItem

/**
 * Members shared by both message kinds, so code holding a ChatMessageItem can read them without
 * knowing which kind it has.
 */
interface ChatMessageItem : AdapterItem {

    /**
     * id is required and localId may be null, and both take part in every equals and hashCode
     * below, so two items that differ only in localId are not equal.
     */
    val id: String

    val localId: String?

    val date: String

    /**
     * Compared with the CharSequence's own equals, so a String and a StringBuilder with the same
     * text are not equal.
     */
    val message: CharSequence

    /**
     * Kept as a separate Int and compared alongside message, so equality needs both the text and
     * this value to match.
     */
    val messageHash: Int

    /**
     * IncomingMessage defaults this to SYNCED, while OutgoingMessage has no default and every
     * caller must pass a status.
     */
    val status: ChatMessage.Status

    val repliedMessage: RepliedMessage?

    val deletable: Boolean

    val url: Url?

    val attachment: Attachment?

    val likedByMe: Boolean

    /**
     * Held as a String, not a number, so it is compared as text: "1" and "01" count as different.
     */
    val likesCount: String

    val likesVisible: Boolean

    val canReply: Boolean

    /**
     * Adds the author (user) and eventColor to the shared fields, and both take part in equality,
     * hashing and toString.
     */
    class IncomingMessage(override val id: String,
                          override val localId: String?,
                          override val date: String,
                          override val message: CharSequence,
                          override val messageHash: Int,
                          override val status: ChatMessage.Status = ChatMessage.Status.SYNCED,
                          override val repliedMessage: RepliedMessage?,
                          override val deletable: Boolean,
                          override val url: Url?,
                          override val attachment: Attachment?,
                          override val likedByMe: Boolean,
                          override val likesCount: String,
                          override val likesVisible: Boolean,
                          override val canReply: Boolean,
                          val user: ChatUser,
                          val eventColor: Int) : ChatMessageItem {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            // other?.javaClass is null when other is null, so a null argument returns false here,
            // and a subclass or an OutgoingMessage with the same fields also fails this check.
            if (javaClass != other?.javaClass) return false

            // Cannot throw, because the class check above has already matched; the cast only
            // smart-casts other so its fields can be read.
            other as IncomingMessage

            if (id != other.id) return false
            if (localId != other.localId) return false
            if (date != other.date) return false
            if (message != other.message) return false
            if (messageHash != other.messageHash) return false
            if (status != other.status) return false
            if (repliedMessage != other.repliedMessage) return false
            if (deletable != other.deletable) return false
            if (url != other.url) return false
            if (attachment != other.attachment) return false
            if (likedByMe != other.likedByMe) return false
            if (likesCount != other.likesCount) return false
            if (likesVisible != other.likesVisible) return false
            if (canReply != other.canReply) return false
            // Delegates to ChatUser.equals, so two distinct user objects with the same four fields
            // still count as equal.
            if (user != other.user) return false
            if (eventColor != other.eventColor) return false

            return true
        }

        // Booleans contribute 1 or 0 to the hash
        override fun hashCode(): Int {
            // Each field compared in equals is folded in here in the same order, so equal items
            // always produce equal hashes; a null field adds 0, and Int overflow simply wraps.
            var result = id.hashCode()
            result = 31 * result + (localId?.hashCode() ?: 0)
            result = 31 * result + date.hashCode()
            result = 31 * result + message.hashCode()
            // messageHash and eventColor are Ints and are added as they are, with no further
            // hashing.
            result = 31 * result + messageHash
            result = 31 * result + status.hashCode()
            result = 31 * result + (repliedMessage?.hashCode() ?: 0)
            result = 31 * result + (if (deletable) 1 else 0)
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + (attachment?.hashCode() ?: 0)
            result = 31 * result + (if (likedByMe) 1 else 0)
            result = 31 * result + likesCount.hashCode()
            result = 31 * result + (if (likesVisible) 1 else 0)
            result = 31 * result + (if (canReply) 1 else 0)
            result = 31 * result + user.hashCode()
            result = 31 * result + eventColor
            return result
        }

        override fun toString(): String {
            // Prints the full message text and every field, including the nested objects' own
            // toString output.
            return "Incoming(id=$id, localId=$localId, date=$date, message=$message, messageHash=$messageHash, " +
                    "status=$status, repliedMessage=$repliedMessage, deletable=$deletable, url=$url, " +
                    "attachment=$attachment, likedByMe=$likedByMe, likesCount=$likesCount, " +
                    "likesVisible=$likesVisible, canReply=$canReply, user=$user, eventColor=$eventColor)"
        }
    }

    /**
     * Same shared fields as IncomingMessage but no author or colour; since equals checks
     * javaClass, an outgoing and an incoming item with identical shared fields are never equal.
     */
    class OutgoingMessage(override val id: String,
                          override val localId: String?,
                          override val date: String,
                          override val message: CharSequence,
                          override val messageHash: Int,
                          override val status: ChatMessage.Status,
                          override val repliedMessage: RepliedMessage?,
                          override val deletable: Boolean,
                          override val url: Url?,
                          override val attachment: Attachment?,
                          override val likedByMe: Boolean,
                          override val likesCount: String,
                          override val likesVisible: Boolean,
                          override val canReply: Boolean) : ChatMessageItem {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            // Same exact-class rule as in IncomingMessage: null, subclasses and the other message
            // kind all return false.
            if (javaClass != other?.javaClass) return false

            other as OutgoingMessage

            if (id != other.id) return false
            if (localId != other.localId) return false
            if (date != other.date) return false
            if (message != other.message) return false
            if (messageHash != other.messageHash) return false
            if (status != other.status) return false
            if (repliedMessage != other.repliedMessage) return false
            if (deletable != other.deletable) return false
            if (url != other.url) return false
            if (attachment != other.attachment) return false
            if (likedByMe != other.likedByMe) return false
            if (likesCount != other.likesCount) return false
            if (likesVisible != other.likesVisible) return false
            if (canReply != other.canReply) return false

            return true
        }

        /**
         * Fourteen fields in the same order as equals; compared with the incoming hash, it leaves
         * out user and eventColor.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + (localId?.hashCode() ?: 0)
            result = 31 * result + date.hashCode()
            result = 31 * result + message.hashCode()
            result = 31 * result + messageHash
            result = 31 * result + status.hashCode()
            result = 31 * result + (repliedMessage?.hashCode() ?: 0)
            result = 31 * result + (if (deletable) 1 else 0)
            result = 31 * result + (url?.hashCode() ?: 0)
            result = 31 * result + (attachment?.hashCode() ?: 0)
            result = 31 * result + (if (likedByMe) 1 else 0)
            result = 31 * result + likesCount.hashCode()
            result = 31 * result + (if (likesVisible) 1 else 0)
            result = 31 * result + (if (canReply) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "Outgoing(id=$id, localId=$localId, date=$date, message=$message, messageHash=$messageHash, " +
                    "status=$status, repliedMessage=$repliedMessage, deletable=$deletable, url=$url, " +
                    "attachment=$attachment, likedByMe=$likedByMe, likesCount=$likesCount, " +
                    "likesVisible=$likesVisible, canReply=$canReply)"
        }
    }

    /**
     * Structural value for the author of an incoming message; all four fields, including the
     * nullable imageUrl, decide equality.
     */
    class ChatUser(val attendeeId: Long,
                   val name: String,
                   val imageUrl: String?,
                   val isOrganizer: Boolean) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ChatUser

            if (attendeeId != other.attendeeId) return false
            if (name != other.name) return false
            if (imageUrl != other.imageUrl) return false
            if (isOrganizer != other.isOrganizer) return false

            return true
        }

        override fun hashCode(): Int {
            // Worked example for ChatUser(5, "a", null, true): start at 5 (Long hash of 5), then
            // 31*5+97 = 252, then 31*252+0 = 7812 for the null imageUrl, then 31*7812+1 = 242173.
            var result = attendeeId.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + (imageUrl?.hashCode() ?: 0)
            result = 31 * result + (if (isOrganizer) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "User(attendeeId=$attendeeId, name=$name, imageUrl=$imageUrl, isOrganizer=$isOrganizer)"
        }
    }

    /**
     * The quoted message in a reply, kept as its own snapshot of id, text, author name and an
     * optional attachment, not as a link to another item.
     */
    class RepliedMessage(val messageId: String,
                         val message: CharSequence,
                         val authorName: String,
                         val attachment: RepliedAttachment?) {

        /**
         * title is a CharSequence and url a plain String, so title equality depends on the
         * CharSequence implementation, as with message above.
         */
        class RepliedAttachment(val title: CharSequence,
                                val url: String,
                                val type: Type) {

            enum class Type {
                IMAGE,
                FILE
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as RepliedAttachment

                if (title != other.title) return false
                if (url != other.url) return false
                if (type != other.type) return false

                return true
            }

            override fun hashCode(): Int {
                var result = title.hashCode()
                result = 31 * result + url.hashCode()
                result = 31 * result + type.hashCode()
                return result
            }

            override fun toString(): String {
                return "RepliedAttachment(title=$title, url=$url, type=$type)"
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as RepliedMessage

            if (messageId != other.messageId) return false
            if (message != other.message) return false
            if (authorName != other.authorName) return false
            // Two null attachments compare equal here, and a null against a non-null one does not.
            if (attachment != other.attachment) return false

            return true
        }

        override fun hashCode(): Int {
            var result = messageId.hashCode()
            result = 31 * result + message.hashCode()
            result = 31 * result + authorName.hashCode()
            result = 31 * result + (attachment?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "RepliedMessage(messageId=$messageId, message=$message, authorName=$authorName, attachment=$attachment)"
        }
    }

    /**
     * Link preview data; only url and type are required, and the remaining text fields may each be
     * null.
     */
    class Url(val url: String,
              val type: Type,
              val title: String?,
              val description: String?,
              private val text: String?,
              val thumbnailUrl: String?,
              val providerName: String?) {

        enum class Type {
            IMAGE,
            VIDEO,
            UNKNOWN
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Url

            if (url != other.url) return false
            if (type != other.type) return false
            if (title != other.title) return false
            if (description != other.description) return false
            // text is private and cannot be read outside this class, yet it still affects equals,
            // hashCode and toString, so two previews that look the same can differ here.
            if (text != other.text) return false
            if (thumbnailUrl != other.thumbnailUrl) return false
            if (providerName != other.providerName) return false

            return true
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + (title?.hashCode() ?: 0)
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
            result = 31 * result + (providerName?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Url(url=$url, type=$type, title=$title, description=$description, text=$text, " +
                    "thumbnailUrl=$thumbnailUrl, providerName=$providerName)"
        }
    }

    /**
     * Subclasses override title and url and pass the same values to this constructor; the base
     * class defines no equals, so equality comes only from each subclass.
     */
    sealed class Attachment(open val title: String,
                            open val url: String) {

        class FileAttachment(override val title: String,
                             override val url: String) : Attachment(title, url) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                // Exact-class check, so a FileAttachment and an ImageAttachment with the same
                // title and url are not equal.
                if (javaClass != other?.javaClass) return false

                other as FileAttachment

                if (title != other.title) return false
                if (url != other.url) return false

                return true
            }

            override fun hashCode(): Int {
                var result = title.hashCode()
                result = 31 * result + url.hashCode()
                return result
            }

            override fun toString(): String {
                return "File(title=$title, url=$url)"
            }
        }

        /**
         * width and height are nullable, and preview, type and description are private but still
         * count toward equality and hashing.
         */
        class ImageAttachment(override val title: String,
                              override val url: String,
                              private val preview: String?,
                              private val type: String,
                              val width: Int?,
                              val height: Int?,
                              val fit: Boolean,
                              private val description: String?) : Attachment(title, url) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as ImageAttachment

                if (title != other.title) return false
                if (url != other.url) return false
                if (preview != other.preview) return false
                if (type != other.type) return false
                if (width != other.width) return false
                if (height != other.height) return false
                if (fit != other.fit) return false
                if (description != other.description) return false

                return true
            }

            override fun hashCode(): Int {
                var result = title.hashCode()
                result = 31 * result + url.hashCode()
                result = 31 * result + (preview?.hashCode() ?: 0)
                result = 31 * result + type.hashCode()
                // Int.hashCode returns the value itself and null maps to 0, so a null width and a
                // width of 0 hash the same, while equals still tells them apart.
                result = 31 * result + (width?.hashCode() ?: 0)
                result = 31 * result + (height?.hashCode() ?: 0)
                result = 31 * result + (if (fit) 1 else 0)
                result = 31 * result + (description?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                // Includes the private fields, so the logged output shows every value that
                // equality depends on.
                return "Image(title=$title, url=$url, preview=$preview, type=$type, width=$width, " +
                        "height=$height, fit=$fit, description=$description)"
            }
        }
    }
}
