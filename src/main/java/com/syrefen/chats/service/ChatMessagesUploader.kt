/*
 * Sends chat messages that are first stored locally, pushing plain text through the realtime API
 * and attachments through the REST API with the current token. On success the local copy is
 * replaced with the server's version; on failure it is marked as ERROR or deleted. The three
 * public send entry points each load or create a stored message and pass it to sendMessage.
 * sendMessage uses a mutex-guarded list of ids so the same message is never sent twice at once. A
 * direct message whose room exists only locally has its room created on the server first, and
 * sendUnsentMessages replays stored ids one after another.
 */
package com.syrefen.chats.service

import androidx.core.net.toFile
import chat.ChatClient
import com.syrefen.chats.data.ChatMessage
import com.syrefen.chats.data.ChatMessagesDao
import com.syrefen.chats.data.ChatRoom
import com.syrefen.chats.data.ChatRoomsDao
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.log.Logger2 as Log
import garnevan.api.GarneVanApiException

internal class ChatMessagesUploader(
    private val chat: ChatServerInfo,
    private val state: StateFlow<ChatSession.State>,
    private val token: StateFlow<ChatSession.Token?>,
    private val realtimeApi: ChatClient.ChatApi,
    private val restApi: ChatClient.Api,
    private val roomsDao: ChatRoomsDao,
    private val messagesDao: ChatMessagesDao,
    private val serviceDao: ChatServiceDao
) {

    @Suppress("SpellCheckingInspection")
    private companion object {
        // Server errors after which the message is deleted instead of being marked as failed
        val ignoredErrorCodes = setOf(
            "error-file-upload-disabled",
            "error-direct-message-file-upload-not-allowed",
            "error-file-too-large",
            "error-invalid-file-type"
        )
    }

    /**
     * Ids of messages currently in flight; read and changed only under sendMutex.
     */
    private val sendingIds = mutableListOf<String?>()
    private val sendMutex = Mutex()

    /**
     * Returns without doing anything when no stored message has this id.
     */
    suspend fun resendMessage(messageId: String) = withContext(Dispatchers.IO) {
        val messageData =
            serviceDao.findMessage(messageId) ?: return@withContext
        sendMessage(messageData)
    }

    suspend fun sendDirectMessage(
        recipientId: Long,
        text: CharSequence?,
        repliedMessageId: String?,
        attachment: ChatSession.Attachment?
    ) {
        withContext(Dispatchers.IO) {
            val serviceId = chat.profileId
            val roomId = roomsDao.findDirectRoomId(chat.profileId, recipientId)
            val newMessage = serviceDao.createDirectMessage(
                serviceId = serviceId,
                recipientId = recipientId,
                text = text,
                roomId = roomId,
                repliedMessageId = repliedMessageId,
                attachment = attachment
            )

            sendMessage(newMessage)
        }
    }

    suspend fun sendGroupMessage(
        roomId: String,
        text: CharSequence?,
        repliedMessageId: String?,
        attachment: ChatSession.Attachment?
    ) {
        withContext(Dispatchers.IO) {
            val newMessage = serviceDao.createGroupMessage(
                serviceId = chat.profileId,
                roomId = roomId,
                text = text,
                repliedMessageId = repliedMessageId,
                attachment = attachment
            )

            sendMessage(newMessage)
        }
    }

    private suspend fun sendMessage(newMessage: ChatMessage2) {
        val messageId = newMessage.messageId
        // The room is unmuted for this profile before any check, so this happens even when the
        // send fails.
        roomsDao.setMuted(newMessage.roomId, chat.profileId, false)
        // Without a started session only messages with an attachment go on, since those use the
        // REST API; a text message is marked ERROR before the exception is thrown.
        if (state.value != ChatSession.State.STARTED && newMessage.attachment == null) {
            val e = ChatConnectionException("Can't send a message when chat session is not started")
            messagesDao.updateStatus(messageId, ChatMessage.Status.ERROR)
            throw e
        }

        // Checking and adding under one lock stops two concurrent calls for the same id from both
        // passing; the later call returns having sent nothing.
        sendMutex.withLock {
            if (sendingIds.contains(messageId)) {
                return
            }
            sendingIds.add(messageId)
        }

        try {
            // Group messages and direct messages whose room is already synced go straight to the
            // server.
            if (newMessage !is ChatMessage2.DirectMessage || newMessage.roomStatus == ChatRoom.Status.SYNCED) {
                sendMessageToServer(newMessage)
            } else {
                // The direct room exists only locally, so it has to be created on the server first
                val realRoomId = try {
                    // The recipient id is sent as a string, and the returned value is used as the
                    // server room id.
                    realtimeApi.createDirectMessage(newMessage.recipientId.toString())
                } catch (e: CancellationException) {
                    // Cancellation is rethrown unchanged, so it neither deletes the room nor marks
                    // the message failed.
                    throw e
                } catch (e: Throwable) {
                    val exception = e.toChatException()
                    // A ChatException deletes the local room for this profile; any other failure
                    // only marks the message ERROR.
                    if (exception is ChatException) {
                        roomsDao.deleteRoom(newMessage.roomId, chat.profileId)
                    } else {
                        messagesDao.updateStatus(messageId, ChatMessage.Status.ERROR)
                    }
                    throw exception
                }
                // The message goes out under the server's room id instead of the local one.
                sendMessageToServer(newMessage.copy(roomId = realRoomId))
            }
        } catch (e: Throwable) {
            // The id is released on failure as well, otherwise a later resend of this message
            // would return at once.
            sendMutex.withLock { sendingIds.remove(messageId) }
            throw e
        }

        sendMutex.withLock { sendingIds.remove(messageId) }
    }

    private suspend fun sendMessageToServer(
        newMessage: ChatMessage2
    ) {
        try {
            val attachment = newMessage.attachment
            // A reply is sent as an empty link to the replied message followed by the text
            val text = newMessage.run {
                // For a reply to m1 in room r with text hi, the text sent is "[
                // ](serverUrl/group/r?msg=m1)hi".
                if (repliedMessageId == null) {
                    text
                } else {
                    "[ ](${chat.serverUrl}/group/$roomId?msg=$repliedMessageId)$text"
                }
            }

            val sentMessage = if (attachment == null) {
                realtimeApi.sendMessage(newMessage.roomId, text)
            } else {
                // With no token the function returns without sending, and the stored message keeps
                // its status.
                val authToken = token.value ?: return
                restApi.sendFile(
                    authToken = authToken.token,
                    userId = authToken.userId,
                    roomId = newMessage.roomId,
                    file = attachment.uri.toFile(),
                    description = attachment.name,
                    mimeType = attachment.mimeType,
                    message = text
                )
            }

            // The local message under the old id is replaced by the server's copy.
            messagesDao.replaceMessage(chat.profileId, newMessage.messageId, sentMessage.toMessageData())
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // For example, a GarneVanApiException with code error-file-too-large removes the
            // message instead of marking it ERROR; a missing code falls to ERROR.
            if (e is GarneVanApiException && ignoredErrorCodes.contains(e.streamError?.code)) {
                messagesDao.deleteRoomMessages(newMessage.messageId)
            } else {
                messagesDao.updateStatus(newMessage.messageId, ChatMessage.Status.ERROR)
            }

            // The error is rethrown as a chat exception only after the local state has been
            // updated.
            throw e.toChatException()
        }
    }

    suspend fun sendUnsentMessages() {
        // Ids are resent in order, one at a time; the first failure is logged and ends the loop,
        // so the remaining ids are not tried in this call.
        withContext(Dispatchers.IO) {
            messagesDao.findIdsByRoom(chat.profileId)
                .asFlow()
                .onEach { messageId ->
                    resendMessage(messageId)
                    // Waits 100 ms after each message before starting the next.
                    delay(100L)
                }
                .catch { e -> Log.info("GarneVan", "Unable to send message: ${e.message}") }
                .collect()
        }
    }
}
