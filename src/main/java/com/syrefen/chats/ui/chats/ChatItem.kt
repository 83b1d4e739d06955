/*
 * Models the rows of the chat list as a sealed hierarchy with two concrete kinds: a direct chat
 * tied to one User, and a group chat that adds a placeholder, a last-message author and an
 * optional image URL. Each subclass declares every field itself, overriding the open ones, and
 * passes them all up to the base constructor. Because the subclasses are data classes, equality,
 * hashing and copy come from their full constructor lists.
 */
package com.syrefen.chats.ui.chats

import com.minyushov.adapter.AdapterItem
import java.util.Date

/**
 * Only roomId, eventId, title and lastUpdateTime can be read through a ChatItem reference; the
 * other base fields are private, so callers must narrow to a subclass to read unread, pending or
 * message text.
 */
sealed class ChatItem(
    open val roomId: String,
    open val eventId: Long,
    open val title: CharSequence,
    private val isUnread: Boolean,
    private val isPending: Boolean,
    private val lastMessage: CharSequence,
    open val lastUpdateTime: Date,
    private val lastUpdateTimeText: CharSequence,
    private val notificationsEnabled: Boolean
) : AdapterItem {

    /**
     * Equality covers every constructor field including user, so two items for the same room
     * differ if any displayed value changes.
     */
    data class DirectChatItem(
        override val roomId: String,
        override val eventId: Long,
        override val title: CharSequence,
        val unread: Boolean,
        val pending: Boolean,
        val lastMessage: CharSequence,
        override val lastUpdateTime: Date,
        val lastUpdateTimeText: CharSequence,
        val notificationsEnabled: Boolean,
        val user: User
    ) :
        ChatItem(roomId, eventId, title, unread, pending, lastMessage, lastUpdateTime, lastUpdateTimeText, notificationsEnabled) {

        /**
         * Lists every constructor property in declaration order, user last.
         */
        override fun toString(): String =
            "DirectChatItem(roomId=$roomId, eventId=$eventId, title=$title, unread=$unread, pending=$pending, lastMessage=$lastMessage, lastUpdateTime=$lastUpdateTime, lastUpdateTimeText=$lastUpdateTimeText, notificationsEnabled=$notificationsEnabled, user=$user)"
    }

    /**
     * imageUrl may be null; placeholder is a plain Int held alongside it.
     */
    data class GroupChatItem(
        override val roomId: String,
        override val eventId: Long,
        override val title: CharSequence,
        val unread: Boolean,
        val pending: Boolean,
        val lastMessage: CharSequence,
        override val lastUpdateTime: Date,
        val lastUpdateTimeText: CharSequence,
        val notificationsEnabled: Boolean,
        val placeholder: Int,
        val lastMessageAuthor: CharSequence,
        val imageUrl: String?
    ) :
        ChatItem(roomId, eventId, title, unread, pending, lastMessage, lastUpdateTime, lastUpdateTimeText, notificationsEnabled) {

        override fun toString(): String =
            "GroupChatItem(roomId=$roomId, eventId=$eventId, title=$title, unread=$unread, pending=$pending, lastMessage=$lastMessage, lastUpdateTime=$lastUpdateTime, lastUpdateTimeText=$lastUpdateTimeText, notificationsEnabled=$notificationsEnabled, placeholder=$placeholder, lastMessageAuthor=$lastMessageAuthor, imageUrl=$imageUrl)"
    }

    /**
     * Nested in ChatItem but not a ChatItem subtype; name and photoUrl may be null.
     */
    data class User(
        val id: Long,
        val name: String?,
        val photoUrl: String?
    )
}
