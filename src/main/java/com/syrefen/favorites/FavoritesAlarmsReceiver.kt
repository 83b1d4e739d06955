/*
 * Turns an alarm broadcast into a session notification. It reads the title, eventId and sessionId
 * extras and gives up with an info log if any is missing. It formats the text in the app's current
 * locale and hands a Notification.Session to NotificationsManager. A callback styles that
 * notification as a message sent by the app.
 */
package com.syrefen.favorites

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import app.config.TitleProvider
import app.contextutil.withLocale
import app.locale.LocaleProvider
import app.log.Logger2 as Logger
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationsManager
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The three dependencies are resolved lazily through Koin the first time onReceive touches them.
 */
class FavoritesAlarmsReceiver : BroadcastReceiver(), KoinComponent {

    private val appInfo: TitleProvider by inject()
    private val eventConfig: LocaleProvider by inject()
    private val notifications: NotificationsManager by inject()

    override fun onReceive(context: Context, intent: Intent) {
        val title = intent.getStringExtra("alarm.title")
        if (title == null) {
            Logger.info("FavoriteAlarm", "Unable to display alarm notification: title is missing")
            return
        }
        // -1 is the default when the extra is absent, so an extra actually set to -1 is also
        // rejected.
        val eventId = intent.getLongExtra("alarm.eventId", -1)
        if (eventId == -1L) {
            Logger.info("FavoriteAlarm", "Unable to display alarm notification: eventId is missing")
            return
        }
        val sessionId = intent.getLongExtra("alarm.sessionId", -1)
        if (sessionId == -1L) {
            Logger.info("FavoriteAlarm", "Unable to display alarm notification: sessionId is missing")
            return
        }

        val locale = eventConfig.currentLocale.locale
        // withLocale lets the string resource be formatted in the app's chosen locale, which may
        // differ from the device locale.
        val contentText = context.withLocale(locale).getString(R.string.session_notification_format, title)
        val session = Notification.Session(title, contentText, eventId, sessionId)

        notifications.showNotification(session) { builder ->
            val you = Person.Builder().setName(appInfo.getTitle(context)).build()
            val msg = NotificationCompat.MessagingStyle.Message(contentText, System.currentTimeMillis(), you)
            builder.setStyle(NotificationCompat.MessagingStyle(you).addMessage(msg))
        }
    }

    companion object
}
