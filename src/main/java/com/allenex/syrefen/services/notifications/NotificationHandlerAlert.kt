package com.allenex.syrefen.services.notifications

import android.content.Context
import androidx.core.app.j_2
import com.syrefen.flow.EventFlow
import com.syrefen.flow.Named
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.NotificationsRepository
import com.allenex.syrefen.services.app.AppStateSource
import k2.a_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import q5.b_2
import ru.nashestvie.custom.R

class NotificationHandlerAlert(
    private val state: AppStateSource,
    private val notifications: NotificationsRepository,
    private val traversalManager: EventFlow,
    private val presenter: NotificationsManager,
) : NotificationHandler<Notification.Alert> {

    override suspend fun handleInBackground(context: Context, notification: Notification.Alert) {
        val alert = notification.extra?.name
        val currentTraversal = traversalManager.currentTraversal
        // Null-safe chain: with no traversal, currentHandler is null and the skip check below
        // cannot match.
        val currentHandler = currentTraversal?.b()?.h()

        // Skip when the current screen's name matches the one the notification carries
        if (state.isRunning && currentHandler is Named && alert != null && alert == currentHandler.getName()) return

        // Only alerts with a name are saved, so handle can later delete them by
        // the same id and name.
        if (alert != null) {
            notifications.saveNotification(notification.id, alert)
        }

        presenter.show(notification) { builder ->
            builder.n(context.getString(R.string.app_name))
            builder.m(notification.title)

            builder.C(j_2.c_2().h(notification.title))
        }
    }

    override suspend fun handle(context: Context, notification: Notification.Alert) {
        // Opening the alert in-app deletes its saved record, keyed by id and name; alerts without
        // a name have nothing saved.
        notification.extra?.name?.let { alert ->
            notifications.deleteNotification(notification.id, alert)
        }

        val content = notification.notification
        // Null or empty message falls back to the title, so the dialog never shows blank text.
        val message = if (content.message.isNullOrEmpty()) content.title else content.message

        withContext(Dispatchers.Main) {
            // Dialog creation and show must run on Main, so this block switches dispatchers inside
            // the suspend call.
            val dialog = b_2(context, 0)
                .apply {
                    a_2.a(this, message)
                    p(R.string.common_ok, null)
                }
                .a()
            dialog.show()
        }
    }
}
