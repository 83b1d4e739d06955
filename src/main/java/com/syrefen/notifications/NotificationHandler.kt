/*
 * Contract for handling one notification type, with a separate background-handling entry point.
 */
package com.syrefen.notifications

import android.content.Context

interface NotificationHandler<T : Notification> {
    suspend fun handle(context: Context, notification: T)

    suspend fun handleInBackground(context: Context, notification: T)
}
