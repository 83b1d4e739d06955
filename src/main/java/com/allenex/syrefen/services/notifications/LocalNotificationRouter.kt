/*
 * Opens MainActivity with the local notification as its "notification" extra whenever one arrives.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import android.content.Intent
import com.syrefen.notifications.LocalNotificationListener
import com.syrefen.notifications.Notification
import com.allenex.syrefen.ui.MainActivity

class LocalNotificationRouter(private val context: Context) : LocalNotificationListener {

    override fun onLocalNotification(notification: Notification.Local) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity.
        context.startActivity(
            Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("notification", notification)
        )
    }
}
