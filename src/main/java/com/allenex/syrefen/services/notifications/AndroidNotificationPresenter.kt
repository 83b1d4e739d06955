/*
 * Shows and cancels system notifications for the app's Notification objects on one high-importance
 * channel. showNotification first creates the channel and sets default options. It then lets the
 * caller's configurator change them, attaches a tap intent to MainActivity that carries the
 * notification, and posts it. Posting and cancelling both key on the hashCode of the id, so
 * cancelNotifications only matches notifications that were shown with the same id.
 */
package com.allenex.syrefen.services.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.NotificationChannelCompat
import androidx.core.content.ContextCompat
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationsManager
import com.allenex.syrefen.ui.MainActivity
import ru.nashestvie.custom.R

class AndroidNotificationPresenter(
    private val context: Context
) : NotificationsManager {

    companion object {
        /**
         * Channel id shared by channel creation and every builder; once a channel exists,
         * recreating it under this id does not change its importance.
         */
        private const val NOTIFICATION_CHANNEL_ID = "syrefen"
    }

    override fun cancelNotifications(ids: List<String>) {
        ContextCompat.getSystemService(context, NotificationManager::class.java)?.apply {
            ids.forEach { cancel(it.hashCode()) }
        }
    }

    override fun showNotification(
        notification: Notification,
        configurator: (NotificationCompat.Builder) -> Unit
    ) {
        val notificationCompat = NotificationManagerCompat.from(context)

        notificationCompat.createNotificationChannel(
            NotificationChannelCompat.Builder(
                NOTIFICATION_CHANNEL_ID,
                NotificationManagerCompat.IMPORTANCE_HIGH
            )
                .also { it.setName(context.getString(R.string.app_name)) }
                .setShowBadge(true)
                .build()
        )

        // Defaults are set first so the configurator can override the title or style; -1 turns on
        // every default, such as sound, vibration and lights.
        val notificationBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(notification.title)
            .setColor(ContextCompat.getColor(context, R.color.dark))
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(-1)

        configurator(notificationBuilder)

        // The tap intent is set after the configurator, so callers cannot replace it. Using
        // notification.hashCode() as the request code keeps intents for different notifications
        // apart, so FLAG_UPDATE_CURRENT only refreshes the extras of an equal notification.
        notificationBuilder.setContentIntent(
            PendingIntent.getActivity(
                context,
                notification.hashCode(),
                Intent(context, MainActivity::class.java).putExtra("notification", notification)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )

        notificationCompat.notify(notification.id.hashCode(), notificationBuilder.build())
    }
}
