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
import com.syrefen.attendees.joinNames
import com.syrefen.auth.data.ChatAuthUseCase
import com.syrefen.chats.R
import com.syrefen.chats.data.ChatAttachment
import com.syrefen.chats.data.ChatAttachmentsDao
import com.syrefen.chats.data.ChatInvitationStatus
import com.syrefen.chats.data.ChatMessage.Type.UNSPECIFIED
import com.syrefen.chats.data.ChatMessageWithDetails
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
import com.syrefen.chats.service.ChatUserNameResolver
import com.syrefen.chats.service.sessionFlow
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem.RepliedMessage
import com.syrefen.chats.ui.chat.messages.adapter.DateHeaderItem
import com.syrefen.chats.ui.chat.messages.adapter.PlaceholderItem
import com.syrefen.chats.ui.chat.messages.adapter.TintedIconItem
import com.syrefen.chats.ui.chat.messages.mentions.Mention
import com.syrefen.downloader.FileDownloader
import com.syrefen.events.EventRepository
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventTokenProvider
import com.syrefen.mediapicker.MediaPicker.Media
import com.syrefen.notifications.ChatNotificationsManager
import com.syrefen.notifications.data.ChatNotificationsDao
import com.syrefen.profile.data.Profile
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.text.DateFormatter
import com.syrefen.text.IdentityFormat
import com.syrefen.text.TimeFormat
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateService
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
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ChatMessagesModel(
    private val context: Context,
    private val chatId: Long,
    private val room: ChatMessagesModelRoom,
    private val router: NotificationSettingsRouter
) : MessagesInteractor, KoinComponent {

    private data class MessagesData(
        val profile: Profile,
        val room: RoomStatus,
        val messages: List<ChatMessageWithDetails>,
        val lastUnreadMessage: LastUnreadMessageInfo?,
        val oldestMessageDate: Date?,
        val organizers: List<Long>
    )

    private val appStateService: AppStateService by inject()
    private val chatService: ChatService by inject()

    private val profileRepository: ProfileRepository by inject()
    private val eventTokenProvider: EventTokenProvider by inject()

    private val eventRepository: EventRepository by inject()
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
    private val userNameResolver: ChatUserNameResolver by inject()
    private val authRepository: ChatAuthUseCase by inject()
    private val notificationsDao: ChatNotificationsDao by inject()
    private val notificationsManager: ChatNotificationsManager by inject()

    private val dateFormatter = DateFormatter(
        IdentityFormat(context.getString(R.string.chat_today)),
        IdentityFormat(context.getString(R.string.chat_yesterday)),
        SimpleDateFormat(context.getString(R.string.date_this_week), Locale.getDefault()),
        SimpleDateFormat(context.getString(R.string.date_this_year), Locale.getDefault())
    )

    private val timeFormat = TimeFormat(context, R.string.time_today, R.string.time)

    private val lastVisibleDate = MutableStateFlow<Date?>(null)

    private fun setMentionSpan(
        spannable: Spannable,
        start: Int,
        end: Int,
        isOwn: Boolean,
        attendeeId: Long,
        name: String
    ) {
        val span = MentionClickSpan(attendeeId, this, name, isOwn)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the mention outside the
        // span.
        spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun Int.colorOf(): ColorStateList {
        // A missing color resource throws, so a bad id fails model creation instead of rendering
        // without a tint.
        return ContextCompat.getColorStateList(context, this)
            ?: throw NoSuchElementException("ColorStateList for id = $this not found")
    }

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

            session.sendMessagesUpdate(roomId)
        }
    }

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

    override fun chatState(): Flow<ChatSession.State> {
        // A null session yields an empty flow. When the session appears, flatMapLatest switches to
        // its state.
        return chatService.sessionFlow(chatId)
            .flatMapLatest { it?.state ?: emptyFlow() }
            .flowOn(Dispatchers.Default)
    }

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

            session.loadHistory(roomId, fromDate)
        }
    }

    override suspend fun getMaxMediaSize(): Long {
        return withContext(Dispatchers.Default) {
            // The server-provided limit is used when it parses as a Long. A missing or non-numeric
            // value falls back to 10 MB.
            chatRepository
                .getVersion("FileUpload_MaxFileSize")
                ?.toLongOrNull()
                ?: DEFAULT_MAX_MEDIA_SIZE
        }
    }

    override fun unreadMessagesCount(): Flow<Int> {
        // The unread count is measured against the last visible date. Setting that date to null,
        // as release does, switches the count to the DAO's null-date query.
        return lastVisibleDate.flatMapLatest {
            chatMessagesDao.unreadCount(it)
        }
    }

    override fun messages(): Flow<MessagesState> {
        return room.id
            .flatMapLatest { messagesFlow(it) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)
    }

    private suspend fun messagesFlow(roomId: String?): Flow<MessagesState> {
        if (roomId == null) {
            return flowOf(MessagesState.EMPTY)
        }

        fun roomMessages(): Flow<List<ChatMessageWithDetails>> {
            // Each update signal from messagesUpdated triggers a fresh full read of the room's
            // messages. flatMapConcat handles these in order, so an older read cannot overtake a
            // newer one.
            return chatMessagesDao
                .messagesUpdated(
                    roomId,
                    arrayOf(UNSPECIFIED)
                )
                .flatMapConcat {
                    flowOf(chatMessagesDao.getMessages(roomId, arrayOf(UNSPECIFIED)))
                }
        }

        suspend fun data(): Flow<MessagesData> {
            return combine(
                profileRepository.profile(chatId),
                chatRoomsDao.get(roomId).filter { it != null }.map { it!! },
                roomMessages(),
                chatMessagesDao.getLastReadMessage(roomId, profileRepository.getProfileId(chatId), arrayOf(UNSPECIFIED)),
                chatMessagesDao.oldestMessageDate(roomId)
            ) { profile, room, messages, status, oldest ->
                MessagesData(profile!!, room, messages, status, oldest, emptyList())
            }.combine(chatOrganizersDao.getUserIds(roomId)) { data, organizers ->
                data.copy(organizers = organizers)
            }
        }

        return combine(
            data(),
            chatAttachmentsDao.messagesUpdated(roomId, arrayOf(UNSPECIFIED))
                .flatMapConcat {
                    flowOf(chatAttachmentsDao.getMessages(roomId, arrayOf(UNSPECIFIED)))
                },
            chatReactionsDao.reactionsUpdated(roomId)
                .flatMapConcat {
                    flowOf(chatReactionsDao.getAllReactions(roomId))
                }
        ) { data, attachments, reactions ->
            createModel(data)
        }
    }

    private suspend fun createModel(data: MessagesData) : MessagesState {
        val messageItems = ArrayList<ChatMessageItem>(data.messages.size)
        // The calendar is cleared so that YEAR reads as unset until the first message is seen.
        // This is how the loop tells "no day started yet" apart from a real day.
        val composingDate = Calendar.getInstance(Locale.US)
            .apply { clear() }
        val messageDate = Calendar.getInstance(Locale.US)

        val isGroupChat = data.room.type == ChatRoom.Type.GROUP
        // Invitation status items are added only when the room has at least one message. They
        // always come before every message and date item.
        if (data.messages.isNotEmpty()) {
            when (data.room.invitationStatus) {
                ChatInvitationStatus.WAITING -> {
                    messageItems.add(
                        TintedIconItem(
                            icon = R.drawable.ic_chat_invitation,
                            color = R.color.chat_invitation_tint.colorOf(),
                            message = R.string.waiting_for_invite
                        )
                    )
                }
                ChatInvitationStatus.PENDING -> {
                    messageItems.add(
                        TintedIconItem(
                            icon = R.drawable.ic_chat_invitation,
                            color = R.color.chat_invitation_tint.colorOf(),
                            message = R.string.invitation_required
                        )
                    )
                }
                ChatInvitationStatus.DECLINED -> {
                    messageItems.add(
                        TintedIconItem(
                            icon = R.drawable.ic_chat_blocked,
                            color = R.color.chat_blocked_tint.colorOf(),
                            message = R.string.invitation_declined
                        )
                    )
                }
                ChatInvitationStatus.BLOCKED -> {
                    messageItems.add(
                        TintedIconItem(
                            icon = R.drawable.ic_chat_blocked,
                            color = R.color.chat_blocked_tint.colorOf(),
                            message = R.string.access_blocked
                        )
                    )
                }
                else -> Unit
            }
        }

        val enterPressedForChats = eventSettingsRepository
            .load(chatId, eventRepository.getSelectedLocale(chatId))
            .eventColor()
        var lastMessage: ChatMessageWithDetails? = null

        for (message in data.messages) {
            lastMessage = message
            val date = message.date
            messageDate.time = date

            // A new day starts when no day has been seen yet, or when the year or day-of-year
            // differs from the previous message. Comparing by DAY_OF_YEAR alone would merge the
            // same date in different years.
            if (!composingDate.isSet(Calendar.YEAR)
                || composingDate.get(Calendar.YEAR) != messageDate.get(Calendar.YEAR)
                || composingDate.get(Calendar.DAY_OF_YEAR) != messageDate.get(Calendar.DAY_OF_YEAR)) {

                // The header for a day is appended after that day's messages, at the moment the
                // next day begins. So each header follows its own group in the list.
                if (composingDate.isSet(Calendar.YEAR)) {
                    messageItems.add(DateHeaderItem(dateFormatter.format(composingDate.time)))
                }

                composingDate.apply {
                    set(Calendar.YEAR, messageDate.get(Calendar.YEAR))
                    set(Calendar.DAY_OF_YEAR, messageDate.get(Calendar.DAY_OF_YEAR))
                }
            }

            var repliedMessage: RepliedMessage? =
                repliesUseCase.getRepliedMessageItem(context, chatId, message.repliedMessageId)
            var attachment: ChatMessageItem.Attachment? = messageItemFactory.attachmentOf(chatId, message)
            val url = messageItemFactory.urlOf(message)
            val text = SpannableString.valueOf(message.text)
            LinkifyCompat.addLinks(text, Linkify.WEB_URLS or Linkify.EMAIL_ADDRESSES)

            // Ownership is decided by comparing the author's attendee id with the current profile
            // id. It controls whether an Outgoing or an Incoming item is built.
            val isOwn = (message.attendeeId == data.profile.id)

            for (mention in message.mentions) {
                // A mention without a name gets an empty string. Spans use the stored start and
                // end offsets, which must lie within the message text.
                setMentionSpan(text, mention.start, mention.end, isOwn, mention.attendeeId, mention.name ?: "")
            }

            // Only ":thumbsup:" reactions count as likes. likesCount is an empty string for zero
            // likes, otherwise the count as text, for example "3".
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
            // Outgoing items pass true where Incoming items pass the moderator check, so own
            // messages always get that permission.
            val messageItem = if (isOwn) {
                ChatMessageItem.Outgoing(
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
                // Author names and organizer badges apply to group rooms only. A group message
                // with no author name shows the "author deleted" string.
                val authorName = when (data.room.type) {
                    ChatRoom.Type.GROUP -> message.authorName
                        ?: context.getString(R.string.chat_author_deleted)
                    ChatRoom.Type.DIRECT, ChatRoom.Type.UNKNOWN -> ""
                }
                val isOrganizer = when (data.room.type) {
                    ChatRoom.Type.GROUP -> data.organizers.contains(message.attendeeId)
                    ChatRoom.Type.DIRECT, ChatRoom.Type.UNKNOWN -> false
                }
                val author = ChatMessageItem.Author(
                    message.attendeeId,
                    authorName,
                    userNameResolver.resolve(message.attendeeId),
                    isOrganizer
                )
                ChatMessageItem.Incoming(
                    message.id,
                    message.roomId,
                    time,
                    text,
                    message.text.hashCode(),
                    null,
                    repliedMessage,
                    data.profile.isModerator && isGroupChat,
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

            // The placeholder goes directly after the message whose id matches lastUnreadMessage.
            // When there is no such message, or no match, no placeholder is added.
            if (data.lastUnreadMessage != null && data.lastUnreadMessage.id == message.id) {
                messageItems.add(PlaceholderItem)
            }
        }

        // This closes the last day group. With no messages YEAR stays unset, and no header is
        // added.
        if (composingDate.isSet(Calendar.YEAR)) {
            messageItems.add(DateHeaderItem(dateFormatter.format(composingDate.time)))
        }

        val model = MessagesState(messageItems, data.oldestMessageDate, lastMessage?.date, data.room.invitationStatus, data.room.type)
        return model
    }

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

    override fun loadingState(): Flow<ChatSession.LoadingState> {
        return chatService.sessionFlow(chatId)
            .filterNotNull()
            .flatMapLatest { it.loadingState }
            .flowOn(Dispatchers.Default)
    }

    override suspend fun cancelDownloadAttachment(attachmentUrl: String) {
        withContext(Dispatchers.Default) {
            fileDownloader.cancel(attachmentUrl)
        }
    }

    override suspend fun getDownloadedAttachment(attachmentUrl: String): FileDownloader.FileInfo {
        return withContext(Dispatchers.Default) {
            fileDownloader.getFileInfo(attachmentUrl)
        }
    }

    override suspend fun downloadAttachment(attachmentUrl: String, attachmentName: String) {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            // Downloads need the session's token for the auth headers. Without a session this
            // throws ChatConnectionException rather than logging and returning.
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

    override fun observeDownloadStatus(attachmentUrl: String): Flow<FileDownloader.Status> {
        return fileDownloader.observeStatus(attachmentUrl)
    }

    override suspend fun resendMessage(messageId: String) {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            if (session == null) {
                Logger.warn(TAG, "Unable to resend a message: chat session is null")
                return@withContext
            }

            // The room id is only checked here. retryMessage works by message id alone.
            if (room.id.first() == null) {
                Logger.warn(TAG, "Unable to resend a message: roomId is null")
                return@withContext
            }

            session.retryMessage(messageId)
        }
    }

    override fun release() {
        lastVisibleDate.value = null
    }

    override suspend fun updateLastVisibleMessageDate() {
        withContext(Dispatchers.Default) {
            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to update last visible message date: roomId is null")
                return@withContext
            }

            val date = chatMessagesDao.getLastMessageDate(roomId, arrayOf(UNSPECIFIED))
            // The newest message date in the room becomes the read boundary for
            // unreadMessagesCount.
            lastVisibleDate.value = date
        }
    }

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

    override suspend fun getMentionCandidates(query: String): List<Mention> {
        return withContext(Dispatchers.Default) {
            val roomId = room.id.first()

            if (roomId == null) {
                Logger.warn(TAG, "Unable to update organizers: roomId is null")
                return@withContext emptyList<Mention>()
            }

            // Without search credentials this throws instead of returning an empty list.
            val apiToken = eventTokenProvider.getSearchCredentials(chatId)
                ?: throw IllegalStateException("No api token for current event")
            val users = apiService
                .getChatAttendees(
                    eventToken = apiToken,
                    roomId = roomId,
                    page = 1,
                    size = 20,
                    query = query
                )
                .items
            val organizers = chatUsersDao.getUserIds(roomId).orEmpty()
            val mentions = ArrayList<Mention>()
            // The all-mention is offered when any users matched, or when the query is a substring
            // of "all". An empty query is a substring of "all", so it always qualifies.
            if (users.isNotEmpty() || "all".contains(query)) {
                mentions.add(
                    Mention.AllMention (
                        name = ALL_MENTION,
                        labelName = context.getString(R.string.chat_all_mention_hint)
                    )
                )
            }
            // sortedBy on a Boolean places users with false first. So users not in the organizer
            // list come before organizers, and the sort is stable within each group. At most 20
            // users are kept, matching the page limit.
            for (user in users.sortedBy { it.id in organizers }.take(20)) {
                mentions.add(
                    Mention.UserMention (
                        id = user.id,
                        name = joinNames(user.firstName, user.lastName),
                        thumbnail = user.thumbnail,
                        company = user.company
                    )
                )
            }
            mentions
        }
    }

    override suspend fun messageExists(messageId: String): Boolean {
        return withContext(Dispatchers.Default) {
            // The local database is checked first. Only a miss needs a session, and in that case a
            // missing session throws instead of returning false.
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
            authRepository.hasCredentials(chatId)
        }
    }

    override suspend fun getRepliedMessage(messageId: String): RepliedMessageViewModel? {
        return withContext(Dispatchers.Default) {
            repliesUseCase.getRepliedMessageViewModel(context, chatId, messageId)
        }
    }

    override fun accentColor(): Flow<Int> {
        return eventRepository.observeSelectedLocale(chatId)
            .flatMapLatest { locale ->
                flowOf(eventSettingsRepository.load(chatId, locale))
            }
            .map { it.eventColor() }
            .flowOn(Dispatchers.Default)
    }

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

            // Unhiding clears the muted flag for the current profile in this room.
            chatRoomsDao.setMuted(roomId, profileRepository.getProfileId(chatId), false)
        }
    }

    override suspend fun sendMessage(attachments: CharSequence, caption: String, metadata: Media?) {
        withContext(Dispatchers.Default) {
            // A missing session or room id makes sending a silent no-op, with nothing logged.
            val session = chatService.getSession(chatId) ?: return@withContext
            val roomId = room.id.first() ?: return@withContext
            session.sendMessage(roomId, attachments, caption, metadata)
        }
    }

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
                        // Only image attachments get fitted bounds. Files have no size, so their
                        // width and height stay null.
                        val imageBounds = if (repliedAttachment.type == ChatAttachment.Message.Attachment.Type.IMAGE) {
                            fitToBounds(width, height, maxSize(), minSize())
                        } else null
                        MessageDetailsView.RepliedMessage.RepliedAttachment(
                            name = repliedAttachment.fileName,
                            url = it.url,
                            type = if (repliedAttachment.type == ChatAttachment.Message.Attachment.Type.IMAGE) {
                                MessageDetailsView.RepliedMessage.RepliedAttachment.Type.IMAGE
                            } else {
                                MessageDetailsView.RepliedMessage.RepliedAttachment.Type.FILE
                            },
                            actualImageWidth = imageBounds?.width,
                            actualImageHeight = imageBounds?.height,
                            imageStretched = !(imageBounds == null
                                    || width == null || height == null
                                    || imageBounds.width >= width || imageBounds.height >= height)
                        )
                    }
                }

                MessageDetailsView.RepliedMessage(
                    id = message.messageId,
                    text = text,
                    date = date,
                    senderName = inputRepliedMessage.authorName,
                    attachment = repliedAttachment
                )
            }
    }

    override suspend fun savePickedMedia(media: Media): Media {
        return withContext(Dispatchers.Default) {
            val dir = File(context.filesDir, "attachments")
            FileUtils.createDirectories(dir)
            // Files are stored under filesDir/attachments by their media name. The returned Media
            // points at this local copy instead of the original uri.
            val newFile = File(dir, media.name)
            // Any earlier file with the same name is removed first, so picking the same name twice
            // replaces the previous copy.
            newFile.delete()
            UriUtils.copyTo(media.uri, context, newFile)
            media.copy(uri = Uri.fromFile(newFile))
        }
    }

    override suspend fun updateReaction(messageId: String, reaction: String) {
        withContext(Dispatchers.Default) {
            val session = chatService.getSession(chatId)

            // Without a session the reaction toggle does nothing and changes nothing locally.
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
                chatReactionsDao.insertReaction(newReaction)
                try {
                    session.sendReaction(messageId, reaction)
                }
                catch (err: CancellationException) {
                    throw err
                }
                catch (err: Throwable) {
                    // On any other failure the local insert is undone and the error is rethrown to
                    // the caller.
                    chatReactionsDao.deleteReaction(newReaction)
                    throw err
                }
            }
            else {
                chatReactionsDao.deleteReaction(newReaction)
                try {
                    session.removeReaction(messageId, reaction)
                }
                catch (err: CancellationException) {
                    throw err
                }
                catch (err: Throwable) {
                    // On any other failure the local delete is undone and the error is rethrown to
                    // the caller.
                    chatReactionsDao.insertReaction(newReaction)
                    throw err
                }
            }
        }
    }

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

            session.cancelRequests(roomId)
        }
    }

    override suspend fun deletePickedMedia(media: Media) {
        withContext(Dispatchers.Default) {
            // Only uris with a path can be deleted. Otherwise nothing happens.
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
            // Notifications for the room are passed to the manager before the stored ones are
            // deleted. This order is needed because the DAO read must happen before the deletion.
            notificationsManager.subscribe(
                notificationsDao.getNotifications(
                    roomId = roomId
                )
            )
            notificationsDao.deleteComponent(roomId)
        }
    }

    private companion object {
        const val TAG = "ChatMessages"
        const val ALL_MENTION = "@all"

        // 10 MB
        const val DEFAULT_MAX_MEDIA_SIZE = 10485760L
    }
}
