/*
 * Contract for posting a notification through a caller-configured builder and cancelling
 * notifications by ids.
 */
package com.syrefen.notifications

import androidx.core.app.NotificationCompat

interface NotificationsManager {

    fun showNotification(notification: Notification, configure: (NotificationCompat.Builder) -> Unit)

    fun cancelNotifications(ids: List<String>)
}
