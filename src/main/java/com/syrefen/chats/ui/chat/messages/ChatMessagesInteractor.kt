/*
 * Sets out what the chat messages screen asks of its data layer: flows for messages, loading, app
 * and chat state, and suspending commands for sending, picked media, reactions, mentions,
 * downloads and paging back through history. Only the flows, release and nothing else are
 * non-suspending.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem
import com.syrefen.chats.ui.chat.messages.mentions.Mention
import com.syrefen.downloader.FileDownloader
import com.syrefen.mediapicker.MediaPicker
import com.allenex.syrefen.services.app.AppState
import kotlinx.coroutines.flow.Flow
import java.util.Date

interface ChatMessagesInteractor {

    fun messages(): Flow<Messages>
    fun loadingState(): Flow<ChatSession.LoadingState>
    fun getAppState(): Flow<AppState>
    fun chatState(): Flow<ChatSession.State>

    /**
     * The unread count and the event's accent colour are exposed as separate flows.
     */
    fun unreadMessagesCount(): Flow<Int>
    fun accentColor(): Flow<Int>

    fun release()

    suspend fun updateMessages()
    suspend fun readMessages()
    suspend fun updateOrganizers()
    suspend fun clearNotifications()
    suspend fun unhideChat()

    /**
     * Takes a picker media item here, whereas ChatMessageSender takes a ChatSession.Attachment.
     */
    suspend fun sendMessage(text: CharSequence, replyId: String?, media: MediaPicker.Media?)

    /**
     * Returns a Media value rather than Unit, so callers should go on with the returned value,
     * which need not be the argument.
     */
    suspend fun savePickedMedia(media: MediaPicker.Media): MediaPicker.Media
    suspend fun deletePickedMedia(media: MediaPicker.Media)
    suspend fun getMaxMediaSize(): Long
    suspend fun resendMessage(messageId: String)
    suspend fun deleteMessage(messageId: String)
    suspend fun updateReaction(messageId: String, reaction: String)

    /**
     * The result is nullable, so callers must handle the case where no full replied message comes
     * back.
     */
    suspend fun getFullRepliedMessage(inputRepliedMessage: ChatMessageItem.RepliedMessage): MessageDetailsView.RepliedMessage?

    suspend fun getRepliedMessage(messageId: String): RepliedMessage?
    suspend fun messageExists(messageId: String): Boolean
    suspend fun getMentionCandidates(query: String): List<Mention>
    suspend fun authorized(): Boolean

    /**
     * Emits progress for one URL. Call downloadAttachment to start the transfer, and
     * getDownloadedAttachment to read the result afterwards.
     */
    fun observeDownloadStatus(attachmentUrl: String): Flow<FileDownloader.Status>
    /**
     * Downloads are keyed by the URL string, so observeDownloadStatus, downloadAttachment,
     * cancelDownloadAttachment and getDownloadedAttachment must all get the same URL; only
     * starting a download also takes a name.
     */
    suspend fun downloadAttachment(attachmentUrl: String, attachmentName: String)
    suspend fun cancelDownloadAttachment(attachmentUrl: String)
    suspend fun getDownloadedAttachment(attachmentUrl: String): FileDownloader.File?

    /**
     * Loads history from before a given date, as opposed to syncing what changed.
     */
    suspend fun requestMessages(fromDate: Date)
    /**
     * Counterpart of requestMessages, for stopping history requests.
     */
    suspend fun cancelMessagesRequests()
    suspend fun updateLastVisibleMessageDate()
}
