/*
 * Builds the lookup table that pairs each Notification subtype with the handler for it. Every
 * dependency a handler needs is pulled from Koin through get() while the map is built, so Koin
 * must already be started before createHandlers is called. Most handlers are constructed here with
 * their dependencies. The Question and Chat entries are instead the listener objects Koin returns
 * as they are, and the Local handler takes no dependencies.
 */
package com.allenex.syrefen.services.notifications

import com.syrefen.chats.service.ChatNotificationListener
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.service.QuestionNotificationListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.reflect.KClass

/**
 * Each call to createHandlers builds a new map and runs every constructor again, so callers that
 * want one shared set should call it once. Every key appears once, and the map returned by mapOf
 * keeps the order the entries are listed in. If a key were repeated, the later pair would replace
 * the earlier one.
 */
object NotificationHandlers : KoinComponent {
    /**
     * Creates a collection of notification handlers.
     */
    fun createHandlers(): Map<KClass<out Notification>, NotificationHandler<out Notification>> =
      mapOf(
        Notification.Alert::class to NotificationHandlerAlert(
            state = get(),
            notifications = get(),
            traversalManager = get(),
            presenter = get()
        ),
        Notification.Local::class to NotificationHandlerLocal(),
        Notification.Meeting::class to NotificationHandlerMeeting(
            preferences = get(),
            events = get(),
            attendees = get(),
            profiles = get(),
            notifications = get(),
            meetings = get(),
            presenter = get(),
            attendeesFeature = get(),
            locales = get()
        ),
        Notification.MeetingsTimeSettings::class to NotificationHandlerMeetingsTimeSettings(
            preferences = get(),
            events = get(),
            profiles = get(),
            meetings = get()
        ),
        Notification.Poll::class to NotificationHandlerPolls(
            preferences = get(),
            events = get(),
            notifications = get(),
            analytics = get(),
            state = get(),
            traversalManager = get(),
            presenter = get(),
            reactConfig = get(),
            reactFeature = get()
        ),
        Notification.Feed::class to NotificationHandlerFeed(
            preferences = get(),
            events = get(),
            notifications = get(),
            state = get(),
            traversalManager = get(),
            presenter = get(),
            reactConfig = get(),
            reactFeature = get()
        ),
        Notification.Session::class to NotificationHandlerSession(
            preferences = get(),
            sessions = get(),
            sessionsFeature = get()
        ),
        Notification.Web::class to NotificationHandlerWeb(
            notifications = get(),
            state = get(),
            traversalManager = get(),
            notificationsPresenter = get(),
            webView = get()
        ),
        Notification.Question::class to get<QuestionNotificationListener>(),
        Notification.Chat::class to get<ChatNotificationListener>()
    )
}
