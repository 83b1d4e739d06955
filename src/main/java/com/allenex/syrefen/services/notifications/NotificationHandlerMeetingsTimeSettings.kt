/*
 * Handles a tapped meetings-time-settings notification by checking whether it targets the current
 * event and that event's profile. On a match it opens the time settings screen; otherwise it shows
 * an alert naming the notification's event. Repository lookups run in the caller's coroutine
 * context, and each UI action switches to the main dispatcher.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import com.syrefen.TimeSettingsNavigator
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.profile.data.ProfileRepository
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.nashestvie.custom.R

class NotificationHandlerMeetingsTimeSettings(
    private val preferences: CurrentEventStore,
    private val events: EventsRepository,
    private val profiles: ProfileRepository,
    private val meetings: TimeSettingsNavigator,
) : NotificationHandler<Notification.MeetingsTimeSettings> {

    /**
     * The body is empty, so a notification arriving in the background triggers no action.
     */
    override suspend fun handleInBackground(
        context: Context,
        notification: Notification.MeetingsTimeSettings
    ) {
    }

    override suspend fun handle(
        context: Context,
        notification: Notification.MeetingsTimeSettings
    ) {
        val notificationEventId = notification.eventId
        val notificationProfileId = notification.profileId

        val currentEventId = preferences.getCurrentEventId()
        // The profile is looked up for the current event; a null profile always leads to the
        // alert, even when the event ids match.
        val profileId = profiles.getProfile(currentEventId)?.id

        // Open the settings only when the notification targets the current event and the signed-in profile.
        if (notificationEventId == currentEventId
            && profileId != null
            && notificationProfileId == profileId
        ) {
            // Screen navigation and dialogs must run on the main thread, so only this step leaves
            // the caller's dispatcher.
            withContext(Dispatchers.Main) {
                meetings.openTimeSettings(context, notification.eventId)
            }
        } else {
            // The message is built before switching threads because it needs a suspend repository
            // lookup for the notification's event.
            val message = getWrongEventErrorMessage(context, notificationEventId)

            withContext(Dispatchers.Main) {
                MaterialAlertDialogBuilder(context)
                    .setMessage(message)
                    .setPositiveButton(R.string.common_ok, null)
                    .create()
                    .show()
            }
        }
    }

    /**
     * A missing event or an empty title gives the generic message; for example, a title of "Expo"
     * fills the formatted message instead.
     */
    private suspend fun getWrongEventErrorMessage(context: Context, eventId: Long): String {
        val event = events.getEvent(eventId)
        val eventTitle = event?.title

        return if (eventTitle.isNullOrEmpty()) {
            context.getString(R.string.meetings_alert_error_event_login_empty)
        } else {
            context.getString(R.string.meetings_alert_error_event_login, eventTitle)
        }
    }
}
