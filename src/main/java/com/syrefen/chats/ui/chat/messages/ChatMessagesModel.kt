/*
 * Serves the chat message screen for one chat: it gathers the profile, room status, messages,
 * last-read info, oldest message date and organizer ids into a MessagesData snapshot and turns
 * each snapshot into adapter items in createModel. Commands such as read, request, delete, resend,
 * react, refresh organizers and unhide look up the ChatSession for chatId, read the current room
 * id once from room.id, and mostly log a warning and return when either is missing. Attachments
 * download through FileDownloader, using the session's user id and token as headers, and picked
 * media are copied into the app's files directory. The lastVisibleDate state links
 * updateLastVisibleMessageDate, release and unreadMessagesCount.
 */
package com.syrefen.chats.ui.chat.messages

import android.content.Context
import android.content.res.ColorStateList
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.util.Linkify
import androidx.core.content.ContextCompat
import androidx.core.text.util.LinkifyCompat
import com.syrefen.FileUtils
import com.syrefen.api.AttendeesApi
import com.syrefen.api.content.entities.eventColor
import com.syrefen.chats.service.ChatUrlBuilder
import com.syrefen.chats.service.ChatSession.Attachment as SessionAttachment
import com.syrefen.mediapicker.isSupported
import com.minyushov.adapter.AdapterItem
import com.syrefen.attendees.joinNames
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.chats.R
import com.syrefen.chats.data.ChatAttachment
import com.syrefen.chats.data.ChatAttachmentsDao
import com.syrefen.chats.data.ChatInvitationStatus
import com.syrefen.chats.data.ChatMessage.Type.UNSPECIFIED
import com.syrefen.chats.data.Message2
import com.syrefen.chats.data.ChatMessagesDao
import com.syrefen.chats.data.ChatOrganizerDao
import com.syrefen.chats.data.ChatReaction
import com.syrefen.chats.data.ChatReactionDao
import com.syrefen.chats.data.ChatRepository
import com.syrefen.chats.data.ChatRoom
import com.syrefen.chats.data.ChatRoomsDao
import com.syrefen.chats.data.ChatUsersDao
import com.syrefen.chats.data.LastUnreadMessageInfo
import com.syrefen.chats.data.RoomStatus
import com.syrefen.chats.service.ChatConnectionException
import com.syrefen.chats.service.ChatService
import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.service.sessionFlow
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem.RepliedMessage
import com.syrefen.chats.ui.chat.messages.adapter.DateHeaderItem
import com.syrefen.chats.ui.chat.messages.adapter.PlaceholderItem
import com.syrefen.chats.ui.chat.messages.adapter.TintedIconItem
import com.syrefen.chats.ui.chat.messages.mentions.Mention
import com.syrefen.downloader.FileDownloader
import com.syrefen.events.LocaleStore
import com.syrefen.events.EventSettingsRepository
import com.syrefen.mediapicker.MediaPicker.Media
import com.syrefen.notifications.NotificationService
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.text.DateFormatter
import com.syrefen.text.IdentityFormat
import com.syrefen.text.TimeFormat
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import files.UriUtils
import app.log.Logger2 as Logger
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Each instance is bound to one chatId. room.id is a flow that every command reads with first(),
 * so a command targets whichever room id is current when it is called. All services and DAOs are
 * resolved lazily through Koin on first use.
 */
class ChatMessagesModel(
    internal val context: Context,
    private val chatId: Long,
    internal val room: ChatMessageSender,
    internal val router: MessageListener
) : ChatMessagesInteractor, KoinComponent {

    /**
     * One combined snapshot of what createModel needs. The first five-way combine fills organizers
     * with an empty list, and the second combine replaces it with the observed ids.
     */
    internal data class MessagesData(
        val profile: Profile2,
        val room: RoomStatus,
        val messages: List<Message2>,
        val lastUnreadMessage: LastUnreadMessageInfo?,
        val oldestMessageDate: Date?,
        val organizers: List<Long>
    )

    private val appStateService: AppStateSource by inject()
    private val chatService: ChatService by inject()

    private val profileRepository: ProfileRepository by inject()
    /**
     * Also a CredentialsDao, like authRepository below; this one supplies the search credentials
     * used for the attendee lookup in getMentionCandidates.
     */
    private val eventTokenProvider: CredentialsDao by inject()

    /**
     * Supplies the selected locale that event settings are loaded with, for the accent color and
     * for the value passed to incoming message items.
     */
    private val eventRepository: LocaleStore by inject()
    private val eventSettingsRepository: EventSettingsRepository by inject()

    private val chatRoomsDao: ChatRoomsDao by inject()
    private val chatMessagesDao: ChatMessagesDao by inject()
    private val chatAttachmentsDao: ChatAttachmentsDao by inject()
    private val chatOrganizersDao: ChatOrganizerDao by inject()
    private val chatUsersDao: ChatUsersDao by inject()
    private val chatReactionsDao: ChatReactionDao by inject()
    private val repliesUseCase: ChatRepliesUseCase by inject()
    private val messageItemFactory: MessageItemMapper by inject()

    private val fileDownloader: FileDownloader by inject()

    private val apiService: AttendeesApi by inject()
    private val chatRepository: ChatRepository by inject()
    private val authRepository: CredentialsDao by inject()
    private val urls: ChatUrlBuilder by inject()
    private val notificationsDao: NotificationsRepository by inject()
    private val notificationsManager: NotificationService by inject()

    /**
     * Built from the today and yesterday strings and two date patterns from resources in the
     * device's default locale. It formats date headers in createModel and the date part of reply
     * details.
     */
    private val dateFormatter = DateFormatter(
        IdentityFormat(context.getString(R.string.chat_today)),
        IdentityFormat(context.getString(R.string.chat_yesterday)),
        SimpleDateFormat(context.getString(R.string.date_this_week), Locale.getDefault()),
        SimpleDateFormat(context.getString(R.string.date_this_year), Locale.getDefault())
    )

    /**
     * Formats the time shown on each message item and the time part of reply details.
     */
    private val timeFormat = TimeFormat(context, R.string.time_today, R.string.time)

    /**
     * Stays null until updateLastVisibleMessageDate runs. While it is null, unreadMessagesCount
     * emits 0.
     */
    private val lastVisibleDate = MutableStateFlow<Date?>(null)

    /**
     * Covers the mention's character range [start, end) with a MentionClickSpan that holds this
     * model. Because the span is exclusive at both ends, text inserted at either edge is not
     * covered. Indices outside the text make setSpan throw an IndexOutOfBoundsException.
     */
    private fun setMentionSpan(
        spannable: Spannable,
        start: Int,
        end: Int,
        isOwn: Boolean,
        attendeeId: Long,
        name: String
    ) {
        val span = MentionClickSpan(attendeeId, this, name, isOwn)
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Resolves a color resource id to a ColorStateList. It throws NoSuchElementException instead
     * of returning null, so a missing tint fails createModel rather than producing an untinted
     * banner.
     */
    private fun Int.colorOf(): ColorStateList {
        return ContextCompat.getColorStateList(context, this)
            ?: throw NoSuchElementException("ColorStateList for id = $this not found")
    }

    /**
     * Asks the session to refresh the messages of the current room. If either the session or the
     * room id is missing, the call only logs a warning.
     */
    override suspend fun updateMessages() {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to update messages: chat session is null")
                return@withContext
            }

            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to update messages: roomId is null")
                return@withContext
            }

            session.updateMessages(roomId)
        }
    }

    /**
     * Marks the current room as read through the session, following the same session and room-id
     * checks as updateMessages.
     */
    override suspend fun readMessages() {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to read messages: chat session is null")
                return@withContext
            }

            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to read messages: roomId is null")
                return@withContext
            }

            session.markRead(roomId)
        }
    }

    /**
     * flatMapLatest switches to each new session's state flow as sessions come and go. While no
     * session exists it follows emptyFlow, so nothing is emitted until a session appears.
     */
    override fun chatState(): Flow<ChatSession.State> {
        return chatService.sessionFlow(chatId)
            .flatMapLatest { it?.state ?: emptyFlow() }
            .flowOn(Dispatchers.Default)
    }

    /**
     * Hands fromDate to the session as the room's last-seen date. Nothing happens apart from a
     * warning when there is no session or no room id.
     */
    override suspend fun requestMessages(fromDate: Date) {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to request messages: chat session is null")
                return@withContext
            }

            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to request messages: roomId is null")
                return@withContext
            }

            session.setLastSeen(roomId, fromDate)
        }
    }

    /**
     * Reads the value stored under the FileUpload_MaxFileSize key and parses it as a Long. A
     * missing or non-numeric value falls back to the default: "5242880" gives 5242880, while "5
     * MB" parses to null and gives 10485760.
     */
    override suspend fun getMaxMediaSize(): Long {
        return withContext(Dispatchers.Default) {
            chatRepository
                .findRoomId("FileUpload_MaxFileSize")
                ?.toLongOrNull()
                ?: DEFAULT_MAX_MEDIA_SIZE
        }
    }

    /**
     * The count is recomputed whenever the room id or the visible date changes, and flatMapLatest
     * drops the previous DAO query. The current profile id is passed to the DAO alongside the
     * date.
     */
    override fun unreadMessagesCount(): Flow<Int> {
        // The unread count is measured against the last visible date. Setting that date to null,
        // as release does, counts nothing.
        return room.id.flatMapLatest { roomId ->
            lastVisibleDate.flatMapLatest { date ->
                if (roomId == null || date == null) flowOf(0)
                else chatMessagesDao.messagesCountSince(roomId, profileRepository.getProfileId(chatId), date = date)
            }
        }
    }

    /**
     * Every new room id restarts the whole message pipeline. distinctUntilChanged drops a Messages
     * value equal to the previous one, so unchanged snapshots do not reach the list.
     */
    override fun messages(): Flow<Messages> {
        return room.id
            .flatMapLatest { messagesFlow(it) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
    }

    /**
     * A null room id yields a single empty Messages, so the list clears instead of keeping the old
     * room's items.
     */
    private suspend fun messagesFlow(roomId: String?): Flow<Messages> {
        if (roomId == null) {
            return flowOf(Messages())
        }

        fun roomMessages(): Flow<List<Message2>> {
            // The room's messages with their attachments, links, mentions and reactions, read
            // again whenever any of them changes.
            return chatMessagesDao.messages(roomId, setOf(UNSPECIFIED))
        }

        // combine emits only after each of the five sources has emitted once. Null room rows are
        // filtered out, so the stream holds back until the room row exists. profile!! throws if
        // the profile flow emits null. runningReduce passes every new snapshot through
        // mergeMessagesData together with the previous result.
        suspend fun data(): Flow<MessagesData> {
            return combine(
                ProfileFilterFlow(profileRepository.observeProfile(chatId)),
                chatRoomsDao.get(roomId).filter { it != null }.map { it!! },
                roomMessages(),
                chatMessagesDao.getLastReadMessage(roomId, profileRepository.getProfileId(chatId), arrayOf(UNSPECIFIED)),
                chatMessagesDao.oldestMessageDate(roomId)
            ) { profile, room, messages, status, oldest ->
                MessagesData(profile!!, room, messages, status, oldest, emptyList())
            }.combine(chatOrganizersDao.observeIds(roomId)) { data, organizers ->
                data.copy(organizers = organizers)
            }.runningReduce(::mergeMessagesData)
        }

        return MessagesMapFlow(data(), this)
    }

    /**
     * Builds the adapter list in this order: an optional invitation banner first, then each
     * message in DAO order. A date header is added after the last message of each day. Example:
     * messages on Monday at 10:00 and 11:00 and Tuesday at 09:00 give [Mon 10:00, Mon 11:00,
     * header Mon, Tue 09:00, header Tue]. The unread placeholder follows the matching message.
     */
    internal suspend fun createModel(data: MessagesData) : Messages {
        val messageItems = ArrayList<AdapterItem>(data.messages.size)
        // clear() leaves YEAR unset, and the loop reads that unset state as "no day started yet".
        val composingDate = Calendar.getInstance(Locale.US)
            .apply { clear() }
        val messageDate = Calendar.getInstance(Locale.US)

        val isGroupChat = data.room.type == ChatRoom.Type.GROUP
        // The banner appears only when the room has at least one message. WAITING and PENDING
        // share the invitation icon and tint, DECLINED and BLOCKED share the blocked icon and
        // tint, and any other status adds nothing.
        if (data.messages.isNotEmpty()) {
            when (data.room.invitationStatus) {
                ChatInvitationStatus.WAITING -> {
                    messageItems.add(
                        TintedIconItem(
                            text = R.string.waiting_for_invite,
                            icon = R.drawable.ic_chat_invitation,
                            tint = R.color.chat_invitation_tint.colorOf()
                        )
                    )
                }
                ChatInvitationStatus.PENDING -> {
                    messageItems.add(
                        TintedIconItem(
                            text = R.string.invitation_required,
                            icon = R.drawable.ic_chat_invitation,
                            tint = R.color.chat_invitation_tint.colorOf()
                        )
                    )
                }
                ChatInvitationStatus.DECLINED -> {
                    messageItems.add(
                        TintedIconItem(
                            text = R.string.invitation_declined,
                            icon = R.drawable.ic_chat_blocked,
                            tint = R.color.chat_blocked_tint.colorOf()
                        )
                    )
                }
                ChatInvitationStatus.BLOCKED -> {
                    messageItems.add(
                        TintedIconItem(
                            text = R.string.access_blocked,
                            icon = R.drawable.ic_chat_blocked,
                            tint = R.color.chat_blocked_tint.colorOf()
                        )
                    )
                }
                else -> Unit
            }
        }

        // The event color is loaded once per build from the settings for the currently selected
        // locale. It is passed as the last argument of every incoming item.
        val enterPressedForChats = eventSettingsRepository
            .load(chatId, eventRepository.observeSelectedLocale(chatId).first())
            .eventColor()
        // Ends as the last message in list order. Its date becomes the newest date reported in
        // Messages, or null when there are no messages.
        var lastMessage: Message2? = null

        for (message in data.messages) {
            lastMessage = message
            val date = message.date
            messageDate.time = date

            // Days are compared by YEAR and DAY_OF_YEAR of the calendars, so two messages on the
            // same day of different years still start separate groups.
            if (!composingDate.isSet(Calendar.YEAR)
                || composingDate.get(Calendar.YEAR) != messageDate.get(Calendar.YEAR)
                || composingDate.get(Calendar.DAY_OF_YEAR) != messageDate.get(Calendar.DAY_OF_YEAR)) {

                // The header closes the previous day's group. The first message has no finished
                // group before it, so it adds no header.
                if (composingDate.isSet(Calendar.YEAR)) {
                    messageItems.add(DateHeaderItem(dateFormatter.format(composingDate.time)))
                }

                // Time-of-day fields stay cleared from clear(), so composingDate.time is the start
                // of the group's day when the header is formatted.
                composingDate.apply {
                    set(Calendar.YEAR, messageDate.get(Calendar.YEAR))
                    set(Calendar.DAY_OF_YEAR, messageDate.get(Calendar.DAY_OF_YEAR))
                }
            }

            // The replied message and the attachment are built for every message and then cleared
            // below for non-group rooms.
            var repliedMessage: RepliedMessage? =
                repliesUseCase.buildRepliedMessage(context, chatId, message.repliedMessage)
            var attachment: ChatMessageItem.Attachment? = messageItemFactory.toAttachmentItem(chatId, message)
            val url = messageItemFactory.toUrlItem(message)
            // Web URLs and email addresses become link spans first, and the mention spans are then
            // laid over the same text.
            val text = SpannableString.valueOf(message.text)
            LinkifyCompat.addLinks(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)

            // Comparing the author's attendee id with the profile id decides whether an outgoing
            // or an incoming item is built.
            val isOwn = (message.attendeeId == data.profile.id)

            for (mention in message.mentions) {
                // A mention without a name gets an empty string for the span.
                setMentionSpan(text, mention.start, mention.end, isOwn, mention.attendeeId, mention.name ?: "")
            }

            // Only ":thumbsup:" reactions count as likes. liked is true when the current profile
            // is among them. likesCount is "3" for three likes and "" for none, so a zero count is
            // never shown as a number.
            val likes = message.reactions
                .filter { it.reaction == ":thumbsup:" }
                .map { it.attendeeId }
            val liked = likes.contains(data.profile.id)
            val likesCount = likes.size.takeIf { it > 0 }?.toString() ?: ""

            // Replies and attachments are shown in group chats only
            when (data.room.type) {
                ChatRoom.Type.GROUP -> Unit
                ChatRoom.Type.DIRECT, ChatRoom.Type.UNKNOWN -> {
                    repliedMessage = null
                    attachment = null
                }
            }

            val time = timeFormat.format(date)
            // Outgoing items pass true where incoming items pass a value that depends on whether
            // the current profile is an organizer.
            val messageItem = if (isOwn) {
                ChatMessageItem.OutgoingMessage(
                    message.id,
                    message.roomId,
                    time,
                    text,
                    message.text.hashCode(),
                    message.status,
                    repliedMessage,
                    true,
                    url,
                    attachment,
                    liked,
                    likesCount,
                    false,
                    isGroupChat
                )
            } else {
                // In group rooms a missing author name shows the deleted-author string. Direct and
                // unknown rooms show no name and never flag an organizer.
                val authorName = when (data.room.type) {
                    ChatRoom.Type.GROUP -> message.authorName
                        ?: context.getString(R.string.chat_author_deleted)
                    ChatRoom.Type.DIRECT, ChatRoom.Type.UNKNOWN -> ""
                }
                val isOrganizer = when (data.room.type) {
                    ChatRoom.Type.GROUP -> data.organizers.contains(message.attendeeId)
                    ChatRoom.Type.DIRECT, ChatRoom.Type.UNKNOWN -> false
                }
                val author = ChatMessageItem.ChatUser(
                    message.attendeeId,
                    authorName,
                    urls.avatarUrl(message.attendeeId),
                    isOrganizer
                )
                // The eighth argument is true only when the current profile is an organizer and
                // the room is a group chat.
                ChatMessageItem.IncomingMessage(
                    message.id,
                    message.roomId,
                    time,
                    text,
                    message.text.hashCode(),
                    message.status,
                    repliedMessage,
                    data.profile.isOrganizer && isGroupChat,
                    url,
                    attachment,
                    liked,
                    likesCount,
                    false,
                    isGroupChat,
                    author,
                    enterPressedForChats
                )
            }
            messageItems.add(messageItem)

            // The placeholder goes right after the message whose id matches the last unread info.
            // A null info adds no placeholder.
            if (data.lastUnreadMessage != null && data.lastUnreadMessage.id == message.id) {
                messageItems.add(PlaceholderItem)
            }
        }

        // Closes the final day's group. With no messages, no header is added, and because the
        // banner also needs messages, the item list is empty.
        if (composingDate.isSet(Calendar.YEAR)) {
            messageItems.add(DateHeaderItem(dateFormatter.format(composingDate.time)))
        }

        return Messages(messageItems, data.oldestMessageDate, lastMessage?.date, data.room.invitationStatus, data.room.type)
    }

    /**
     * Unlike the other session commands, this does not check the room id; only the message id is
     * passed to the session.
     */
    override suspend fun deleteMessage(messageId: String) {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to delete a message: chat session is null")
                return@withContext
            }

            session.deleteMessage(messageId)
        }
    }

    /**
     * Null sessions are filtered out, so when the session goes away the stream keeps following the
     * last session's loading state instead of switching to an empty flow.
     */
    override fun loadingState(): Flow<ChatSession.LoadingState> {
        return chatService.sessionFlow(chatId)
            .filterNotNull()
            .flatMapLatest { it.loadingState }
            .flowOn(Dispatchers.Default)
    }

    /**
     * The attachment URL is the key FileDownloader uses to identify the download.
     */
    override suspend fun cancelDownloadAttachment(attachmentUrl: String) {
        withContext(Dispatchers.Default) {
            fileDownloader.cancel(attachmentUrl)
        }
    }

    override suspend fun getDownloadedAttachment(attachmentUrl: String): FileDownloader.File? {
        return withContext(Dispatchers.Default) {
            fileDownloader.getFileInfo(attachmentUrl)
        }
    }

    /**
     * Throws ChatConnectionException when there is no session or the session has no token. The
     * session's user id and token travel as request headers, and enqueue only queues the download.
     */
    override suspend fun downloadAttachment(attachmentUrl: String, attachmentName: String) {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            val credentials = session?.token
            if (credentials == null) {
                throw ChatConnectionException("Chat session is required for downloading an attachment")
            }

            val request = FileDownloader.Request(
                uri = Uri.parse(attachmentUrl),
                name = attachmentName,
                headers = mapOf(
                    "X-User-Id" to credentials.userId,
                    "X-Auth-Token" to credentials.token
                )
            )

            fileDownloader.enqueue(request)
        }
    }

    override fun getAppState(): Flow<AppState> {
        return appStateService.states()
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
    }

    /**
     * No flowOn here, so the status flow runs in the collector's context, unlike the other flows
     * in this class.
     */
    override fun observeDownloadStatus(attachmentUrl: String): Flow<FileDownloader.Status> {
        return fileDownloader.observeStatus(attachmentUrl)
    }

    /**
     * The room id is only checked for presence; retryMessage receives just the message id.
     */
    override suspend fun resendMessage(messageId: String) {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to resend a message: chat session is null")
                return@withContext
            }

            if (room.id.first() == null) {
                Logger.warn(TAG, "Unable to resend a message: roomId is null")
                return@withContext
            }

            session.retryMessage(messageId)
        }
    }

    /**
     * Only the visible date is cleared, which drops unreadMessagesCount to 0; nothing else is
     * released.
     */
    override fun release() {
        lastVisibleDate.value = null
    }

    /**
     * Stores the date of the room's newest UNSPECIFIED message. Assigning it restarts the unread
     * count query, and a null result from the DAO makes the count 0.
     */
    override suspend fun updateLastVisibleMessageDate() {
        withContext(Dispatchers.Default) {
            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to update last visible message date: roomId is null")
                return@withContext
            }

            val date = chatMessagesDao.getLastMessageDate(roomId, arrayOf(UNSPECIFIED))
            lastVisibleDate.value = date
        }
    }

    /**
     * Asks the session to refresh the organizers of the current room, after the same session and
     * room-id checks as the other commands.
     */
    override suspend fun updateOrganizers() {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to update organizers: chat session is null")
                return@withContext
            }

            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to update organizers: roomId is null")
                return@withContext
            }

            session.updateOrganizers(roomId)
        }
    }

    /**
     * Fetches page 1 with up to 20 attendees matching the query, using the search credentials, and
     * throws IllegalStateException when there are none. With no room id it returns an empty list.
     */
    override suspend fun getMentionCandidates(query: String): List<Mention> {
        return withContext(Dispatchers.Default) {
            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to update organizers: roomId is null")
                return@withContext emptyList<Mention>()
            }

            val apiToken = eventTokenProvider.getSearchCredentials(chatId)
                ?: throw IllegalStateException("No api token for current event")
            val users = apiService
                .getChatAttendees(
                    eventToken = apiToken.token,
                    roomId = roomId,
                    page = 1,
                    size = 20,
                    query = query
                )
                .getItems()
                .orEmpty()
            val organizers = chatUsersDao.getUserIds(roomId).orEmpty()
            val mentions = ArrayList<Mention>()
            // The "@all" entry is added when any user matched, or when the query is a substring of
            // "all". For example "", "a" and "ll" match, while "x" with no users adds nothing.
            if (users.isNotEmpty() || "all".contains(query)) {
                mentions.add(
                    Mention.All(
                        text = ALL_MENTION,
                        hint = context.getString(R.string.chat_all_mention_hint)
                    )
                )
            }
            // sortedBy on a Boolean puts users whose id is not in the chatUsersDao id list first
            // (false sorts before true), keeps their order otherwise because the sort is stable,
            // and take(20) caps the count.
            for (user in users.sortedBy { it.getId() in organizers }.take(20)) {
                mentions.add(
                    Mention.User(
                        attendeeId = user.getId(),
                        fullName = joinNames(user.getFirstName(), user.getLastName()),
                        thumbnail = user.getThumbnail(),
                        company = user.getCompany()
                    )
                )
            }
            mentions
        }
    }

    /**
     * Checks the local DAO first. Otherwise it needs a session, throwing ChatConnectionException
     * without one, and returns whether the session loads a non-null message.
     */
    override suspend fun messageExists(messageId: String): Boolean {
        return withContext(Dispatchers.Default) {
            if (chatMessagesDao.hasMessage(messageId)) {
                return@withContext true
            }
            val session = chatService.getSession(chatId)
                ?: throw ChatConnectionException("Can't request a message when chat session is not started")
            session.loadMessage(messageId) != null
        }
    }

    override suspend fun authorized(): Boolean {
        return withContext(Dispatchers.Default) {
            authRepository.hasCurrentCredentials(chatId)
        }
    }

    /**
     * The fully qualified return type avoids the imported adapter class
     * ChatMessageItem.RepliedMessage, which has the same simple name.
     */
    override suspend fun getRepliedMessage(messageId: String): com.syrefen.chats.ui.chat.messages.RepliedMessage? {
        return withContext(Dispatchers.Default) {
            repliesUseCase.getRepliedMessageViewModel(context, chatId, messageId)
        }
    }

    /**
     * Each locale emission loads the event settings once, and flowOf emits them as a single value
     * before mapping to the event color.
     */
    override fun accentColor(): Flow<Int> {
        return eventRepository.observeSelectedLocale(chatId)
            .flatMapLatest { locale ->
                flowOf(eventSettingsRepository.load(chatId, locale))
            }
            .map { it.eventColor() }
            .flowOn(Dispatchers.Default)
    }

    /**
     * The session is checked even though only the DAO is written. The muted flag is cleared for
     * the current profile in this room.
     */
    override suspend fun unhideChat() {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to unhide chat: chat session is null")
                return@withContext
            }

            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to unhide chat: roomId is null")
                return@withContext
            }

            chatRoomsDao.setMuted(roomId, profileRepository.getProfileId(chatId), false)
        }
    }

    override suspend fun sendMessage(text: CharSequence, replyId: String?, media: Media?) {
        withContext(Dispatchers.Default) {
            // Supported images go with their size, read from the image itself; other media go as
            // files.
            val attachment = media?.let { m ->
                if (m.isSupported()) {
                    // Any Throwable from reading the image size is logged at info level and leaves
                    // size null, so the image is sent without a width or height.
                    val size = try {
                        UriUtils.getImageSize(m.uri, context)
                    } catch (e: Throwable) {
                        Logger.info("ChatMessages", "Unable to get image size from exif data: ${e.message}")
                        null
                    }
                    SessionAttachment.Image(m.uri, m.name, m.mimeType, size?.width, size?.height)
                } else {
                    SessionAttachment.File(m.uri, m.name, m.mimeType)
                }
            }
            // Sending goes through the ChatMessageSender passed to the constructor, not through
            // the chat session.
            room.sendMessage(text, replyId, attachment)
        }
    }

    /**
     * Runs in the caller's context, with no dispatcher switch. It returns null when
     * chatAttachmentsDao has no message with that id. An attachment appears only when both the
     * stored message and the input carry one, and its URL comes from the input.
     */
    override suspend fun getFullRepliedMessage(inputRepliedMessage: RepliedMessage): MessageDetailsView.RepliedMessage? {
        return chatAttachmentsDao
            .getMessage(inputRepliedMessage.messageId)
            ?.let { message ->
                val text = SpannableString.valueOf(message.text).apply {
                    LinkifyCompat.addLinks(this, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)
                }
                val date = context.getString(
                    R.string.chat_reply_details_date_time_format,
                    dateFormatter.format(message.date),
                    timeFormat.format(message.date)
                )
                val repliedAttachment = message.attachment?.let { repliedAttachment ->
                    inputRepliedMessage.attachment?.let {
                        val width = repliedAttachment.imageWidth
                        val height = repliedAttachment.imageHeight
                        val imageBounds = if (repliedAttachment.type == ChatAttachment.Message.Attachment.Type.IMAGE) {
                            // Only images get bounds from fitToBounds with maxSize and minSize;
                            // files get none.
                            fitToBounds(width, height, maxSize, minSize)
                        } else null
                        MessageDetailsView.RepliedMessage.RepliedAttachment(
                            fileName = repliedAttachment.fileName,
                            url = it.url,
                            type = if (repliedAttachment.type == ChatAttachment.Message.Attachment.Type.IMAGE) {
                                MessageDetailsView.RepliedMessage.RepliedAttachment.Type.IMAGE
                            } else {
                                MessageDetailsView.RepliedMessage.RepliedAttachment.Type.FILE
                            },
                            width = imageBounds?.width,
                            height = imageBounds?.height,
                            fit = !(imageBounds == null
                                    || width == null || height == null
                                    || imageBounds.width >= width || imageBounds.height >= height)
                        )
                    }
                }

                MessageDetailsView.RepliedMessage(
                    messageId = message.messageId,
                    message = text,
                    authorName = inputRepliedMessage.authorName,
                    attachment = repliedAttachment,
                    dateText = date
                )
            }
    }

    override suspend fun savePickedMedia(media: Media): Media {
        return withContext(Dispatchers.Default) {
            // Creates the attachments directory before the copy so the target path exists.
            val dir = File(context.filesDir, "attachments")
            FileUtils.createDirectories(dir)
            // Files are stored under filesDir/attachments by the last segment of their media name.
            // The returned Media points at this local copy instead of the original uri.
            val newFile = File(dir, File(media.name).name)
            // Any earlier file with the same name is removed first, so two picks with the same
            // name share one file and the later copy replaces the earlier one.
            newFile.delete()
            UriUtils.copyTo(media.uri, context, newFile)
            media.copy(uri = Uri.fromFile(newFile))
        }
    }

    /**
     * Toggles the reaction: it adds the reaction if the profile has not made it yet and removes it
     * otherwise. A missing session or profile id returns silently, without a warning.
     */
    override suspend fun updateReaction(messageId: String, reaction: String) {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                return@withContext
            }

            val accountId = profileRepository.getProfileId(chatId)

            // -1 stands for a missing profile id
            if (accountId == -1L) {
                return@withContext
            }

            val hasReaction = chatReactionsDao.hasReaction(messageId, reaction, accountId)
            val newReaction = ChatReaction(messageId, reaction, accountId)

            // The local change is rolled back when the server call fails
            if (!hasReaction) {
                // The local row is written before the server call so the change shows at once; a
                // failure undoes it and the error is rethrown.
                chatReactionsDao.insertReaction(newReaction)
                try {
                    session.addReaction(messageId, reaction)
                }
                catch (err: CancellationException) {
                    throw err
                }
                catch (err: Throwable) {
                    chatReactionsDao.deleteReaction(newReaction)
                    throw err
                }
            }
            else {
                // Removal mirrors the add path: the row is deleted first and reinserted if the
                // server call fails.
                chatReactionsDao.deleteReaction(newReaction)
                try {
                    session.removeReaction(messageId, reaction)
                }
                catch (err: CancellationException) {
                    throw err
                }
                catch (err: Throwable) {
                    chatReactionsDao.insertReaction(newReaction)
                    throw err
                }
            }
        }
    }

    /**
     * Hands the current room id to session.setDraft, after the same session and room-id checks as
     * the other commands.
     */
    override suspend fun cancelMessagesRequests() {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to cancel messages requests: chat session is null")
                return@withContext
            }

            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to cancel messages requests: roomId is null")
                return@withContext
            }

            session.setDraft(roomId)
        }
    }

    override suspend fun deletePickedMedia(media: Media) {
        withContext(Dispatchers.Default) {
            // Media without a file path are left alone, and the result of delete is not checked.
            val path = media.uri.path ?: return@withContext
            File(path).delete()
        }
    }

    override suspend fun clearNotifications() {
        withContext(Dispatchers.Default) {
            val roomId = room.id.first()
            if (roomId == null) {
                Logger.warn(TAG, "Unable to clear notifications: roomId is null")
                return@withContext
            }
            // The room's stored notifications are read and passed to the notification service
            // before the stored rows for the room are deleted, so the read must come first.
            notificationsManager.subscribe(
                notificationsDao.getNotifications(
                    componentId = roomId
                )
            )
            notificationsDao.delete(roomId)
        }
    }

    private companion object {
        const val TAG = "ChatMessages"
        const val ALL_MENTION = "@all"

        // 10 MB
        const val DEFAULT_MAX_MEDIA_SIZE = 10485760L
    }
}
