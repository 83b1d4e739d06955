package com.syrefen.chats.service

import android.net.Uri
import java.util.Date
import garnevan.data.Message
import kotlinx.coroutines.flow.Flow

/**
 * Chat connection for a single event, with room, message and invitation operations.
 */
interface ChatSession {
    val eventId: Long
    val token: Token?
    val state: Flow<State>
    val loadingState: Flow<LoadingState>

    /**
     * Accepts the invitation of the direct room with the attendee [roomId].
     */
    suspend fun acceptInvitation(roomId: Long)
    suspend fun declineInvitation(roomId: Long)
    suspend fun deleteMessage(messageId: String)
    /**
     * Emits true while an accept or decline for this room is still in progress.
     */
    fun observeRoomPending(roomId: Long): Flow<Boolean>
    suspend fun loadMessage(messageId: String): Message?
    suspend fun markRead(roomId: String)
    suspend fun retryMessage(messageId: String)
    /** Fetches what changed in the room since the last sync. */
    suspend fun updateMessages(roomId: String)
    suspend fun updateOrganizers(roomId: String)
    suspend fun addReaction(messageId: String, reaction: String)
    suspend fun removeReaction(messageId: String, reaction: String)

    /** Sends to the group room [roomId]. */
    suspend fun sendAttachment(
        roomId: String,
        text: CharSequence,
        replyId: String?,
        attachment: Attachment?
    )

    /** Sends to the direct room with the attendee [roomId], made on the first message. */
    suspend fun sendRoomAttachment(
        roomId: Long,
        text: CharSequence,
        replyId: String?,
        attachment: Attachment?
    )

    suspend fun sendMessage(
        roomId: String,
        text: String
    )

    /** Stops loading the history of the room. */
    fun setDraft(draft: String)
    /** Loads the history of the room from before [date]. */
    fun setLastSeen(
        roomId: String,
        date: Date
    )

    /**
     * Width and height exist only on images and may be null.
     */
    sealed class Attachment(
        open val uri: Uri,
        open val name: String,
        open val mimeType: String
    ) {

        data class File(
            override val uri: Uri,
            override val name: String,
            override val mimeType: String
        ) : Attachment(uri, name, mimeType)

        data class Image(
            override val uri: Uri,
            override val name: String,
            override val mimeType: String,
            val width: Int?,
            val height: Int?
        ) : Attachment(uri, name, mimeType)
    }

    /**
     * Credentials the session was started with: token plus the user id it belongs to.
     */
    data class Token(val token: String, val userId: String)

    /**
     * Transitional states STARTING and STOPPING sit between STOPPED and STARTED.
     */
    enum class State {
        STARTED, STARTING, STOPPED, STOPPING
    }

    enum class LoadingState {
        LOADING, IDLE
    }
}
