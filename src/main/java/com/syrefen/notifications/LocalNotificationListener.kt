/*
 * Callback contract for receiving a notification of type Notification.Local.
 */
package com.syrefen.notifications

interface LocalNotificationListener {
    fun onLocalNotification(local: Notification.Local)
}
