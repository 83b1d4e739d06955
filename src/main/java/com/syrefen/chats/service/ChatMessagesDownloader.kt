/*
 * Downloads a room's message history in the background and keeps failed downloads for a later
 * retry. requestMessages launches a coroutine on the given scope, skips a room/date pair already
 * in flight, and runs loadMessages. A failure records the pair in pendingRequests, and a success
 * removes it. requeuePending replays every recorded pair, and cancelRoomRequests drops a room's
 * recorded pairs.
 */
package com.syrefen.chats.service

import chat.ChatClient.ChatApi
import com.syrefen.chats.data.ChatMessagesDao
import com.syrefen.chats.data.ChatRoomsDao
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import garnevan.data.Message

internal class ChatMessagesDownloader(
    private val chat: ChatServerInfo,
    private val state: StateFlow<ChatSession.State>,
    private val api: ChatApi,
    private val roomsDao: ChatRoomsDao,
    private val messagesDao: ChatMessagesDao,
    private val pendingRequests: RequestTracker,
    private val scope: CoroutineScope
) {

    fun cancelRoomRequests(roomId: String) {
        pendingRequests.clearRoom(roomId)
    }

    private suspend fun loadMessages(request: MessagesRequest) {
        // Throws IllegalStateException unless the session is STARTED. requestMessages catches that
        // as a failure, so the request stays in pendingRequests for a later requeue.
        check(state.value == ChatSession.State.STARTED)
        if (!roomsDao.isMember(request.roomId, chat.profileId)) return
        val messagesPageSize = 50
        var result = api.loadHistory(
            request.roomId,
            null,
            messagesPageSize,
            request.fromDate
        )
        // Keeps paging while full pages without unspecified messages arrive; only the final page is stored.
        while (true) {
            val messages = result.messages
            // A page counts as full only at exactly 50 messages. For example, 50 messages with no
            // UNSPECIFIED type fetch again, while 49 messages, or 50 that include one UNSPECIFIED
            // message, end the loop.
            val hasMore = messages.size == messagesPageSize &&
                    messages.none { it.type == Message.Type.UNSPECIFIED }
            // The next page starts at the last non-null createDate, and falls back to
            // request.fromDate when no message has one.
            val lastDate = messages.mapNotNull { it.createDate }.lastOrNull() ?: request.fromDate
            if (!hasMore) {
                messagesDao.replaceMessages(
                    chat.profileId,
                    request.roomId,
                    messages.toMessageDataList()
                )
                break
            }
            result = api.loadHistory(
                request.roomId,
                null,
                messagesPageSize,
                lastDate
            )
        }
    }

    private val mutex = Mutex()
    /**
     * Holds the room/date pairs that have a coroutine running. It is guarded by mutex, and
     * duplicates are found by MessagesRequest equality.
     */
    private val activeRequests = hashSetOf<MessagesRequest>()

    fun requestMessages(roomId: String, fromDate: Date) {
        scope.launch {
            val request = MessagesRequest(roomId, fromDate)
            mutex.withLock {
                if (request in activeRequests) return@launch
                activeRequests += request
            }

            suspend fun removeActive() {
                // NonCancellable lets the entry be removed even after cancellation. Otherwise
                // later calls with the same pair would keep returning early.
                withContext(NonCancellable) {
                    mutex.withLock { activeRequests -= request }
                }
            }

            try {
                try {
                    loadMessages(request)
                    pendingRequests.removeRequest(request)
                } catch (e: CancellationException) {
                    throw e
                } catch (ignored: Throwable) {
                    pendingRequests.addRequest(request)
                }
            } finally {
                removeActive()
            }
        }
    }

    fun requeuePending() {
        pendingRequests.roomDates
            .flatMap { (k, v) -> v.map { MessagesRequest(k, it) } }
            .forEach { requestMessages(it.roomId, it.fromDate) }
    }
}
