/*
 * Handles alert notifications in two stages: handleInBackground stores each named alert and posts
 * a system notification, except when the app is running and a Named screen with that same name is
 * on top. handle later removes the stored record by the same id and name and shows the alert's
 * text in a dialog on the main thread.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import androidx.core.app.NotificationCompat
import com.syrefen.flow.EventFlow
import com.syrefen.flow.Named
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.NotificationsRepository
import com.allenex.syrefen.services.app.AppStateSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.nashestvie.custom.R

class NotificationHandlerAlert(
    private val state: AppStateSource,
    private val notifications: NotificationsRepository,
    private val traversalManager: EventFlow,
    private val presenter: NotificationsManager,
) : NotificationHandler<Notification.Alert> {

    override suspend fun handleInBackground(context: Context, notification: Notification.Alert) {
        val alert = notification.extra?.name
        val currentTraversal = traversalManager.getTraversal()
        // Null when there is no traversal or destination; only a Named top entry can suppress the
        // alert below.
        val currentHandler = currentTraversal?.destination?.top<Any>()

        // Skip when the current screen's name matches the one the notification carries
        if (state.isRunning() && currentHandler is Named && alert != null && alert == currentHandler.name) return

        // Only alerts with a name are saved, so handle can later delete them by
        // the same id and name.
        if (alert != null) {
            notifications.save(notification.id, alert)
        }

        presenter.showNotification(notification) { builder ->
            builder.setContentTitle(context.getString(R.string.app_name))
            builder.setContentText(notification.title)

            // BigTextStyle lets a long title expand past the single collapsed line that
            // setContentText shows.
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(notification.title))
        }
    }

    override suspend fun handle(context: Context, notification: Notification.Alert) {
        notification.extra?.name?.let { alert ->
            notifications.delete(notification.id, alert)
        }

        val content = notification.notification
        // Example: a message of null or "" shows the title instead; any non-empty message is shown
        // as is.
        val message = if (content.message.isNullOrEmpty()) content.title else content.message

        // Dialogs must be built and shown on the main thread, while this suspend function may run
        // on another dispatcher.
        withContext(Dispatchers.Main) {
            val dialog = MaterialAlertDialogBuilder(context, 0)
                .apply {
                    setMessage(message)
                    // A null listener means OK only dismisses the dialog.
                    setPositiveButton(R.string.common_ok, null)
                }
                .create()
            dialog.show()
        }
    }
}
