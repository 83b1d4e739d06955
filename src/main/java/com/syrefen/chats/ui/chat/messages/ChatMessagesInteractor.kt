package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem
import com.syrefen.chats.ui.chat.messages.mentions.Mention
import com.syrefen.downloader.FileDownloader
import com.syrefen.mediapicker.MediaPicker
import com.allenex.syrefen.services.app.AppState
import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * This interface holds chat data and actions for one messages screen. Observers read its state
 * through the flows.
 */
interface ChatMessagesInteractor {

    val messagesState: Flow<Messages>
    val loadingState: Flow<ChatSession.LoadingState>
    val appState: Flow<AppState>

    /**
     * newMessagesCount and unreadCount are exposed as separate flows.
     */
    val newMessagesCount: Flow<Int>
    val unreadCount: Flow<Int>
    val sessionState: Flow<ChatSession.State>

    /**
     * This is not a suspend function, so it can be called from teardown without a coroutine.
     */
    fun release()

    suspend fun sendPendingMedia()
    suspend fun sendMediaMessage(
        text: CharSequence,
        textRaw: String,
        media: MediaPicker.Media
    )

    /**
     * The returned media may differ from the input and is what should be sent.
     */
    suspend fun prepareMedia(media: MediaPicker.Media): MediaPicker.Media
    suspend fun retrySending()
    suspend fun stopTyping()
    suspend fun reconnect()
    suspend fun deleteMessage(id: String)
    suspend fun clearHistory()
    suspend fun editMessage(id: String, text: String)

    suspend fun forwardMessage(id: String, chatId: String)

    suspend fun removeAttachment(id: String)

    /**
     * This converts the adapter reply item into the model the view shows in its reply preview.
     */
    suspend fun mapRepliedMessage(message: ChatMessageItem.RepliedMessage): MessageDetailsView.RepliedMessage
    suspend fun getLastMessageTimestamp(): Long

    /**
     * Looks up a message by id for quoting.
     */
    suspend fun getRepliedMessage(id: String): RepliedMessage

    suspend fun getMentionSuggestions(query: String): List<Mention>
    suspend fun canEdit(id: String): Boolean
    suspend fun canLoadMore(): Boolean

    /**
     * Emits progress for one URL. Call downloadAttachment to start the transfer, and getFile to
     * read the result afterwards.
     */
    fun observeDownloadStatus(url: String): Flow<FileDownloader.Status>
    suspend fun downloadAttachment(url: String)
    suspend fun getFile(url: String): FileDownloader.FileInfo

    suspend fun loadInitialPage()
    /**
     * Loads history around a given date, as opposed to paging from the last token.
     */
    suspend fun loadHistoryFrom(date: Date)
    suspend fun loadNextPage()

    suspend fun attachMedia(media: MediaPicker.Media)
}
