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
    val token: Token
    val state: Flow<State>
    val loadingState: Flow<LoadingState>

    suspend fun acceptInvitation(roomId: String)
    suspend fun declineInvitation(roomId: String)
    suspend fun deleteMessage(messageId: String)
    suspend fun editMessage(messageId: String, text: String)
    /**
     * Emits true while an accept or decline for this room is still in progress.
     */
    fun observeRoomPending(roomId: Long): Flow<Boolean>
    suspend fun leaveRoom(roomId: Long)
    suspend fun loadHistory(roomId: Long)
    suspend fun loadMessage(messageId: String): Message?
    suspend fun markRead(roomId: String)
    suspend fun retryMessage(messageId: String)
    suspend fun sendAttachment(
        roomId: String,
        text: CharSequence,
        replyId: String,
        attachment: Attachment
    )

    suspend fun sendRoomAttachment(
        roomId: Long,
        text: CharSequence,
        replyId: String,
        attachment: Attachment
    )

    suspend fun sendMessage(
        roomId: String,
        text: String
    )

    fun setDraft(draft: String?)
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
