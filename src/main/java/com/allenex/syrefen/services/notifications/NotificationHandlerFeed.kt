/*
 * Handles feed push notifications in two stages: handleInBackground decides whether to post a
 * system notification and remembers its id by component, and handle acts when the user opens it.
 * handle removes that saved record and checks that the notification targets the event currently
 * stored as open. It then loads a React config for the component and rewrites the Flow history so
 * the component screen ends up on top. Failures log and stop, or show a dialog on the main thread.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import androidx.core.app.NotificationCompat
import com.syrefen.ReactNavigator
import com.syrefen.events.ReactConfigProvider
import com.syrefen.flow.EventFlow
import com.syrefen.flow.Named
import com.syrefen.flow.ViewKey
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.NotificationsRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import flow.Direction
import flow.Flow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger2
import ru.nashestvie.custom.R

class NotificationHandlerFeed(
    private val state: AppStateSource,
    private val preferences: CurrentEventStore,
    private val events: EventsRepository,
    private val notifications: NotificationsRepository,
    private val traversalManager: EventFlow,
    private val presenter: NotificationsManager,
    private val reactConfig: ReactConfigProvider,
    private val reactFeature: ReactNavigator
) : NotificationHandler<Notification.Feed> {

    override suspend fun handleInBackground(context: Context, notification: Notification.Feed) {
        val componentId = notification.extra?.componentId
        // Null when there is no traversal; null never matches a Named screen, so the notification
        // is then shown.
        val topLocation = traversalManager.getTraversal()?.destination?.top<Any>()

        // Skip the notification when the screen of this component is already on top
        if (state.isRunning() && topLocation is Named && componentId != null && componentId == topLocation.name)
            return

        // The id is saved only when the extras carry a component, and handle later deletes the
        // same pair.
        componentId?.run { notifications.save(notification.id, this) }

        // The title slot gets the app name, and the notification title goes into both the
        // collapsed text and the big-text style, so long titles can expand instead of being cut.
        presenter.showNotification(notification) {
            it.apply {
                setContentTitle(context.getString(R.string.app_name))
                setContentText(notification.title)
                setStyle(
                    NotificationCompat.BigTextStyle()
                    .bigText(notification.title)
                )
            }
        }
    }

    override suspend fun handle(context: Context, notification: Notification.Feed) {
        val componentId = notification.extra?.componentId
        if (componentId == null) {
            Logger2.verbose("Notifications", "Unable to show Feed notification: componentId is missing")
            return
        }

        // Deleted before the eventId and current-event checks, so the record is gone even when
        // nothing is opened below.
        notifications.delete(notification.id, componentId)
        val eventId = notification.extra?.eventId
        if (eventId == null) {
            Logger2.verbose("Notifications", "Unable to show Feed notification: eventId is missing")
            return
        }
        // stop if current opened event is not a target event
        if (eventId != preferences.getCurrentEventId()) {
            val message = getWrongEventErrorMessage(context, eventId)
            // The dialog is built and shown on Dispatchers.Main because this suspend function may
            // run off the main thread.
            withContext(Dispatchers.Main) {
                MaterialAlertDialogBuilder(context)
                    .setMessage(message)
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            return
        }
        val reactConfig = try {
            // Absent params become an empty map; any exception here is logged and turned into a
            // generic cannot-open dialog.
            reactConfig.loadEventConfig(eventId, componentId, notification.data.params.orEmpty())
        } catch (ex: Throwable) {
            Logger2.info("Notifications", "Unable to show feed notification ${ex.message}")
            withContext(Dispatchers.Main) {
                MaterialAlertDialogBuilder(context)
                    .setMessage(R.string.feed_cant_open)
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            return
        }


        withContext(Dispatchers.Main) {
            val flow = Flow.get(context)
            // Starts from the current history but cleared, so the new stack holds only the kept
            // keys plus the new component key.
            val history = flow.history.buildUpon().clear()

            // keep the screens up to the first React screen and open the component above them
            val hvHistory = flow.history.reverseIterator<ViewKey>().asSequence().takeWhile { !reactFeature.matches(it) }.toList()

            history.pushAll(hvHistory)
            history.push(reactFeature.createKey(eventId, reactConfig, componentId))
            flow.setHistory(history.build(), Direction.FORWARD)
        }
    }

    private suspend fun getWrongEventErrorMessage(context: Context, eventId: Long): String {
        // An unknown event or an empty title falls back to the generic message; otherwise the
        // title is formatted into it.
        val title = events.getEvent(eventId)?.title
        return if (title.isNullOrEmpty()) {
            context.getString(R.string.feed_incorrect_event_error)
        } else context.getString(R.string.feed_incorrect_event_error_format, title)
    }

}
