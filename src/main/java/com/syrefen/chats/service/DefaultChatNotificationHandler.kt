/*
 * Routes chat push notifications to the right screen and records incoming chat messages. `handle`
 * runs when a chat notification is opened. It compares the notification's profile with the stored
 * profile for its event, then either navigates to the group or direct chat or shows an error
 * dialog. `handleInBackground` runs when a notification arrives. Unless its own check skips it, it
 * stores the message through the chat DAO, links the notification id to the chat id and displays a
 * notification. That link in `NotificationsRepository` is the shared state: `handleInBackground`
 * writes it and `clearNotification` reads and removes it before navigation.
 */
package com.syrefen.chats.service

import android.content.Context
import com.syrefen.AttendeeNavigator
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.chats.ChatResources
import com.syrefen.chats.ChatStrings
import com.syrefen.chats.data.ChatMessage
import com.syrefen.chats.data.ChatRoom
import com.syrefen.chats.ui.ChatTypesUseCase
import com.syrefen.chats.ui.chat.direct.DirectChatKey
import com.syrefen.chats.ui.chat.group.GroupChatKey
import com.syrefen.flow.EventFlow
import com.syrefen.flow.Timed
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.notifications.showForegroundNotification
import com.syrefen.profile.data.ProfileRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import flow.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every collaborator is injected. No mutable fields are held, so all state lives in the
 * repositories and the navigation history.
 */
class DefaultChatNotificationHandler(
    private val state: AppStateSource,
    private val preferences: CurrentEventStore,
    private val events: EventsRepository,
    private val notifications: NotificationsRepository,
    private val profiles: ProfileRepository,
    private val chats: ChatServiceDao,
    private val chatTypes: ChatTypesUseCase,
    private val traversal: EventFlow,
    private val presenter: NotificationsManager,
    private val attendeesFeature: AttendeeNavigator
) : ChatNotificationListener {

    // Key of the screen currently on top of the navigation history
    private val currentKey get() = traversal.getTraversal()?.destination?.top<Any>()

    /**
     * Looks up the notification ids saved for this chat id, cancels them on screen, then deletes
     * the records. The lookup must come before the delete, or there would be nothing left to
     * cancel.
     */
    private suspend fun clearNotification(chat: Notification.Chat) {
        val chatId = chat.content.chatId
        val activeNotifications = notifications.getNotifications(chatId)
        presenter.cancelNotifications(activeNotifications)
        notifications.delete(chatId)
    }

    override suspend fun handle(context: Context, chat: Notification.Chat) {
        // A missing event id or profile id in `extra` ends handling silently: no navigation and no
        // dialog.
        val eventId = chat.extra?.eventId ?: return
        val profileId = chat.extra?.profileId ?: return
        // The profile stored for the notification's event. Any mismatch with the notification's
        // profile leads to the wrong-event dialog instead of navigation.
        val currentProfileId = profiles.getProfileId(eventId)

        when (chat.content.roomType) {
            Notification.Chat.RoomType.GROUP -> {
                if (profileId == currentProfileId) {
                    // Group rooms are navigated to only when GROUP is among the event's enabled
                    // chat types. Otherwise a dialog is shown and the saved notifications stay in
                    // place.
                    val enabledTypes = chatTypes.getEnabledChatTypes(eventId)

                    if (!enabledTypes.contains(ChatRoom.Type.GROUP)) {
                        showChatUnavailableError(context)
                        return
                    }

                    // Clearing happens only once navigation is certain, so a rejected tap leaves
                    // the notification records intact.
                    clearNotification(chat)

                    // Navigation through `Flow` is switched to the main dispatcher because
                    // `handle` may be called from a background coroutine.
                    withContext(Dispatchers.Main) {
                        // The last argument is true when the notification's event is not the
                        // current event, e.g. current 5 and notification 7 gives true.
                        Flow.get(context).set(
                            GroupChatKey(
                                eventId,
                                chat.content.chatId,
                                "",
                                preferences.getCurrentEventId() != eventId
                            )
                        )
                    }
                } else {
                    showWrongEventError(context, eventId)
                }
            }

            Notification.Chat.RoomType.DIRECT -> {
                if (profileId == currentProfileId) {
                    // A direct chat in the current event opens the attendee screen on its chat
                    // tab. This branch does not check enabled chat types.
                    if (eventId == preferences.getCurrentEventId()) {
                        clearNotification(chat)

                        withContext(Dispatchers.Main) {
                            attendeesFeature.openAttendee(
                                context,
                                eventId,
                                chat.content.attendeeId,
                                chat.content.roomName,
                                AttendeeTabType.CHAT
                            )
                        }
                    } else {
                        // For a direct chat in another event, DIRECT must be enabled for that
                        // event before `DirectChatKey` is pushed.
                        val enabledTypes = chatTypes.getEnabledChatTypes(eventId)

                        if (!enabledTypes.contains(ChatRoom.Type.DIRECT)) {
                            showChatUnavailableError(context)
                            return
                        }

                        clearNotification(chat)

                        withContext(Dispatchers.Main) {
                            Flow.get(context).set(
                                DirectChatKey(
                                    eventId,
                                    chat.content.attendeeId,
                                    chat.content.roomName
                                )
                            )
                        }
                    }
                } else {
                    showWrongEventError(context, eventId)
                }
            }
        }
    }

    override suspend fun handleInBackground(context: Context, chat: Notification.Chat) {
        val eventId = chat.extra?.eventId ?: return
        val attendeeId = chat.content.attendeeId
        val chatId = chat.content.chatId

        // Compares the key on top of navigation with the notification. A group matches a
        // `GroupChatKey` whose `chatId` equals `eventId` and whose `roomId` equals `chatId`. A
        // direct chat matches a `Timed` whose `duration` equals `attendeeId`.
        fun isChatOpen() = when (chat.content.roomType) {
            Notification.Chat.RoomType.GROUP -> {
                val current = currentKey as? GroupChatKey
                current != null && current.chatId == eventId && current.roomId == chatId
            }
            Notification.Chat.RoomType.DIRECT -> {
                (currentKey as? Timed)?.duration == attendeeId
            }
        }

        // Nothing to show when the app is in the foreground with this chat already open
        if (state.isReady() || !isChatOpen()) {
            // A missing profile id returns here, after the open-chat check, so nothing is stored
            // or shown.
            val profileId = chat.extra?.profileId ?: return
            val roomTitle = chat.content.roomName.stripEventPrefix()
            val roomType = when (chat.content.roomType) {
                Notification.Chat.RoomType.GROUP -> ChatRoom.Type.GROUP
                Notification.Chat.RoomType.DIRECT -> ChatRoom.Type.DIRECT
            }
            // The notification date fills both date arguments, and the status is SYNCED.
            val message = ChatMessage(
                chat.content.messageId,
                ChatMessage.Type.UNSPECIFIED,
                ChatMessage.Status.SYNCED,
                chat.content.text.stripLinks(),
                attendeeId,
                chatId,
                chat.content.date,
                chat.content.date
            )

            // `state.isReady()` is passed as the final flag, so the same value that gated this
            // block also goes to the DAO.
            chats.insertMessage(
                message,
                roomTitle,
                roomType,
                profileId,
                state.isReady()
            )

            // Saving the notification id under the chat id lets a later `clearNotification` cancel
            // this notification.
            notifications.save(chat.id, chatId)

            // Uses the content title when `hasTitle` is set, else the link-stripped text.
            // `orEmpty()` below turns a null result into an empty string.
            val title = when {
                chat.content.hasTitle -> chat.content.title
                else -> chat.content.text.stripLinks()
            }

            // The manager receives the chat and a builder lambda. The room name is shown
            // unmodified here, while the stored room title went through `stripEventPrefix`.
            presenter.showNotification(chat) {
                it.showForegroundNotification(
                    context,
                    chat.content.roomName,
                    title.orEmpty(),
                    chat.content.date.time,
                    chat.content.avatar,
                    ChatResources.chat_notification
                )
            }
        }
    }

    /**
     * Builds and shows the dialog on the main dispatcher. The OK button has no listener and only
     * dismisses it.
     */
    private suspend fun showChatUnavailableError(context: Context) = withContext(Dispatchers.Main) {
        MaterialAlertDialogBuilder(context).apply {
            setTitle(ChatStrings.chat_unavailable_title)
            setMessage(ChatStrings.chat_unavailable_message)
            setPositiveButton(ChatStrings.dialog_ok, null)
        }.create().show()
    }

    /**
     * The event is loaded before switching to the main dispatcher. A null event or an empty title
     * selects the message without an event name.
     */
    private suspend fun showWrongEventError(context: Context, eventId: Long) {
        val event = events.getEvent(eventId)
        val eventName = event?.title

        val message = if (eventName.isNullOrEmpty()) {
            context.getString(ChatStrings.chat_wrong_event_no_title)
        } else {
            context.getString(
                ChatStrings.chat_wrong_event,
                eventName
            )
        }

        withContext(Dispatchers.Main) {
            MaterialAlertDialogBuilder(context).apply {
                setMessage(message)
                setPositiveButton(ChatStrings.dialog_ok, null)
            }.create().show()
        }
    }
}
