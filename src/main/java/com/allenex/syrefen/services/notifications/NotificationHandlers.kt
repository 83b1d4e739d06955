package com.allenex.syrefen.services.notifications

import com.syrefen.chats.service.ChatNotificationListener
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.service.QuestionNotificationListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.reflect.KClass

/**
 * Builds the handler map from the global Koin container, so Koin must be started with every
 * dependency declared before createHandlers is called; a missing definition makes get() throw and
 * no map is returned. Each call constructs new handlers, except the question and chat listeners,
 * which are taken from Koin as registered. Keys are exact Notification subclasses, each listed
 * once, since mapOf keeps only the last value for a repeated key.
 */
object NotificationHandlers : KoinComponent {
    /**
     * Creates a collection of notification handlers.
     */
    fun createHandlers(): Map<KClass<out Notification>, NotificationHandler<out Notification>> =
      mapOf(
        Notification.Alert::class to NotificationHandlerAlert(
            appStates = get(),
            repository = get(),
            eventFlow = get(),
            manager = get()
        ),
        Notification.Local::class to NotificationHandlerLocal(),
        Notification.Meeting::class to NotificationHandlerMeeting(
            currentEvents = get(),
            events = get(),
            attendees = get(),
            profileRepository = get(),
            notificationsRepository = get(),
            meetingsRepository = get(),
            manager = get(),
            navigator = get()
        ),
        Notification.MeetingsTimeSettings::class to NotificationHandlerMeetingsTimeSettings(
            currentEvents = get(),
            events = get(),
            profileRepository = get(),
            navigator = get()
        ),
        Notification.Poll::class to NotificationHandlerPolls(
            currentEvents = get(),
            events = get(),
            repository = get(),
            analyticsTracker = get(),
            appStates = get(),
            eventFlow = get(),
            manager = get(),
            reactConfigProvider = get(),
            reactNavigator = get()
        ),
        Notification.Feed::class to NotificationHandlerFeed(
            currentEvents = get(),
            events = get(),
            repository = get(),
            appStates = get(),
            eventFlow = get(),
            manager = get(),
            reactConfigProvider = get(),
            reactNavigator = get()
        ),
        Notification.Session::class to NotificationHandlerSession(
            currentEvents = get(),
            clockProvider = get(),
            scheduleNavigator = get()
        ),
        Notification.Web::class to NotificationHandlerWeb(
            repository = get(),
            appStates = get(),
            eventFlow = get(),
            manager = get(),
            webViewFeature = get()
        ),
        Notification.Question::class to get<QuestionNotificationListener>(),
        Notification.Chat::class to get<ChatNotificationListener>()
    )
}
