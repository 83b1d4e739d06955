/*
 * Handles poll push notifications in two stages: handleInBackground runs when one arrives, and
 * handle runs when the user opens it. On arrival, the notification is dropped if the app is
 * running and the current navigation top is a Named whose name equals the extra componentId.
 * Otherwise the notification id and componentId are saved and a system notification is posted. On
 * open, that saved pair is deleted, the poll's event is checked against the current event, a poll
 * config is fetched, and the React screen is opened on the main thread.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import androidx.core.app.NotificationCompat
import com.syrefen.ReactNavigator
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.events.ReactConfigProvider
import com.syrefen.flow.EventFlow
import com.syrefen.flow.Named
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.NotificationsRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger2 as Logger
import ru.nashestvie.custom.R

class NotificationHandlerPolls(
    private val state: AppStateSource,
    private val preferences: CurrentEventStore,
    private val events: EventsRepository,
    private val notifications: NotificationsRepository,
    private val analytics: AnalyticsTracker,
    private val traversalManager: EventFlow,
    private val presenter: NotificationsManager,
    private val reactConfig: ReactConfigProvider,
    private val reactFeature: ReactNavigator,
) : NotificationHandler<Notification.Poll> {

    override suspend fun handleInBackground(context: Context, notification: Notification.Poll) {
        // componentId serves two purposes: it is compared with the on-screen feature's name, and
        // it is half of the key saved in notifications.
        val notificationNameId = notification.extra?.componentId
        // The poll's screen is already on top of a running app, so no system notification is needed
        val wasShown = traversalManager.getTraversal()?.destination?.top<Any>().let { currentFeature ->
            state.isRunning() && currentFeature is Named && notificationNameId != null && notificationNameId == (currentFeature as? Named)?.name
        }
        // An early return here skips both the save and the system notification.
        if (wasShown) return

        // The pair is saved only when componentId exists, so handle's delete with the same two
        // values finds it.
        if (notificationNameId != null)
            notifications.save(notification.id, notificationNameId)
        // BigTextStyle repeats the poll title so a long title can expand instead of being cut to
        // one line.
        presenter.showNotification(notification) {
            it.apply {
                setContentTitle(context.getString(R.string.app_name))
                setContentText(notification.title)
                setStyle(NotificationCompat.BigTextStyle().bigText(notification.title))
            }
        }
    }

    override suspend fun handle(context: Context, notification: Notification.Poll) {
        // A null feature title is tracked as an empty string.
        analytics.pollInitiatedFromPush(notification.feature.title.orEmpty())

        val notificationId = notification.extra?.componentId
        if (notificationId != null)
            // The saved pair is deleted before any check, so it is gone even when the poll is not
            // opened.
            notifications.delete(notification.id, notificationId)

        val eventId = notification.extra?.eventId
        // A missing eventId only logs and shows no UI.
        if (eventId == null) {
            Logger.verbose("Notifications", "Unable to show Poll notification: eventId is missing")
            return
        }

        // UI work is moved to Dispatchers.Main because handle is a suspend function whose caller's
        // thread is not known here.
        if (eventId != preferences.getCurrentEventId()) {
            val errorMessage = getWrongEventErrorMessage(context, eventId)

            withContext(Dispatchers.Main) {
                MaterialAlertDialogBuilder(context, 0)
                    .setMessage(errorMessage)
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            return
        }

        // Any Throwable from getPollConfig ends in a log entry and a generic dialog rather than
        // propagating.
        val config = try {
             reactConfig.getPollConfig(eventId, notification.feature.id, notification.title)
        } catch (ex: Throwable) {
            Logger.info("Notifications", "Unable to show poll notification %s", ex.message)

            withContext(Dispatchers.Main) {
                MaterialAlertDialogBuilder(context, 0)
                    .setMessage(R.string.poll_cant_open)
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
            return
        }
        withContext(Dispatchers.Main) {
            // notificationId is passed on unchanged and may be null.
            reactFeature.open(context, eventId, config, notificationId)
        }
    }

    private suspend fun getWrongEventErrorMessage(context: Context, eventId: Long): String {
        val eventName = events.getEvent(eventId)?.title
        // A missing event or a null or empty title gives the generic message; a title of "Expo"
        // gives the formatted message containing "Expo".
        return when {
            eventName.isNullOrEmpty() -> context.getString(R.string.poll_incorrect_event_error)
            else -> context.getString(R.string.poll_incorrect_event_error_format, eventName)
        }
    }
}
