/*
 * Handles web-page notifications. In the background it posts a system notification and records the
 * notification id against its component, unless the app is running and already shows that named
 * component. When the notification is handled, it deletes that record and opens the page modally
 * for the notification's event. The save in handleInBackground and the delete in handle use the
 * same key pair of notification id and componentId.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import androidx.core.app.NotificationCompat
import com.syrefen.Feature.WebView
import com.syrefen.ViewMode
import com.syrefen.flow.EventFlow
import com.syrefen.flow.Named
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.NotificationsRepository
import com.allenex.syrefen.services.app.AppStateSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.nashestvie.custom.R

class NotificationHandlerWeb(
    private val notifications: NotificationsRepository,
    private val state: AppStateSource,
    private val traversalManager: EventFlow,
    private val notificationsPresenter: NotificationsManager,
    private val webView: WebView
) : NotificationHandler<Notification.Web> {

    override suspend fun handle(context: Context, notification: Notification.Web) {
        val componentId = notification.extra?.componentId

        // Deletion runs before the eventId check, so the record is cleared even when no page is
        // opened.
        componentId?.let {
            notifications.delete(notification.id, it)
        }

        val eventId = notification.extra?.eventId
            ?: return

        withContext(Dispatchers.Main) {
            webView.open(
                context = context,
                eventId = eventId,
                url = notification.page.url,
                componentId = componentId,
                mode = ViewMode.MODAL
            )
        }
    }

    override suspend fun handleInBackground(context: Context, notification: Notification.Web) {
        val componentId = notification.extra?.componentId

        // Suppression needs a running app and a Named top destination whose name equals
        // componentId. For example, componentId "chat" with a top destination named "chat" posts
        // nothing, while a null componentId is never suppressed.
        val top = (traversalManager.getTraversal()?.destination?.top<Any>())
            ?.takeIf {
                state.isRunning() && it is Named && componentId != null && componentId == it.name
            }

        if (top != null) {
            return
        }

        componentId?.let {
            notifications.save(notification.id, it)
        }

        notificationsPresenter.showNotification(notification) {
            it.apply {
                setContentTitle(context.getString(R.string.app_name))
                setContentText(notification.title)
                setStyle(NotificationCompat.BigTextStyle().bigText(notification.title))
            }
        }
    }
}
