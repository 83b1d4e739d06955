/*
 * Handles question push notifications in two ways. When the user taps one, handle opens the
 * question tab of the session if the notification's event is the current event. Otherwise it shows
 * a dialog naming the other event. When one arrives in the background, handleInBackground records
 * it and may post a system notification. On the tap path a one-time alert per profile offers to
 * turn question pushes off, which calls the settings API from a global coroutine. Repository
 * lookups run first, and dialogs are built inside withContext(Dispatchers.Main).
 */
package com.syrefen.service

import android.content.Context
import androidx.core.app.NotificationCompat
import app.log.Logger2 as Logger
import com.syrefen.ScheduleNavigator
import com.syrefen.api.UserProfileApi
import com.syrefen.api.mobile.entities.NotificationsSettings
import com.syrefen.events.EventPreferences
import com.syrefen.flow.EventFlow
import com.syrefen.flow.SessionHolder
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationsManager
import com.syrefen.notifications.data.questionKey
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.schedule.SessionTabType
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import resources.StringIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

internal class DefaultQuestionNotificationHandler(
	private val connectivityState: AppStateSource,
	private val sessionProvider: EventFlow,
	private val systemNotifier: NotificationsManager,
	private val currentEventProvider: CurrentEventStore,
	private val eventRepository: EventsRepository,
	private val eventPreferences: EventPreferences,
	private val profileRepository: ProfileRepository,
	private val notificationsSettingsApi: UserProfileApi,
	private val notificationsStorage: NotificationsRepository,
	private val analyticsTracker: ScheduleNavigator,
	private val currentProfileId: String
) : QuestionNotificationListener, KoinComponent {

	/**
	 * Sends settings with only questionPushes set to false, runs from the alert's negative button,
	 * and logs any Throwable instead of rethrowing it.
	 */
	private suspend fun disableQuestionNotifications() {
		try {
			notificationsSettingsApi.setNotificationSettings(NotificationsSettings(questionPushes = false))
		} catch (e: Throwable) {
			Logger.info(TAG, "Unable to save notification settings", e)
		}
	}

	private suspend fun getWrongEventErrorMessage(context: Context, eventId: Long): String {
		val event = eventRepository.getEvent(eventId)
		val title = event?.title

		// An unknown event or a null or empty title falls back to the generic message; otherwise
		// the title is formatted into the wrong-event text.
		return if (title.isNullOrEmpty()) context.getString(StringIds.chat_wrong_event_no_title) else context.getString(StringIds.question_wrong_event, title)
	}

	override suspend fun handle(context: Context, notification: Notification.Question) {
		// A notification without extra or eventId is dropped silently.
		val eventId = notification.extra?.eventId ?: return
		val profileId = profileRepository.getProfileId(eventId)

		if (currentEventProvider.getCurrentEventId() == eventId) {
			withContext(Dispatchers.Main) {
				analyticsTracker.openSession(context, eventId, notification.data.sessionId, notification.title.orEmpty(), SessionTabType.QUESTIONS)

				// -1 means there is no profile for this event
				if (profileId != -1L) {
					val preferenceKey = "questions.profile-$profileId.pushes_alert_shown"
					// The alert is shown only once per profile
					if(!eventPreferences.getBoolean(eventId, preferenceKey, false)) {
						// The flag is written before the dialog is built, so the alert counts as
						// shown whichever button closes it.
						eventPreferences.putBoolean(eventId, preferenceKey, true)

						MaterialAlertDialogBuilder(context)
							.setMessage(StringIds.question_pushes_alert)
							.setPositiveButton(StringIds.question_pushes_alert_positive, null)
							.setNegativeButton(StringIds.question_pushes_alert_disable) { _, _ -> GlobalScope.launch { disableQuestionNotifications() } }
							.setCancelable(false)
							.create()
							.show()
					}
				}
			}
		} else {
			val error = getWrongEventErrorMessage(context, eventId)

			withContext(Dispatchers.Main) {
				MaterialAlertDialogBuilder(context)
					.setMessage(error)
					.setPositiveButton(StringIds.ok, null)
					.create()
					.show()
			}
		}
	}

	override suspend fun handleInBackground(context: Context, notification: Notification.Question) {
		// Drops notifications whose profileId, as a string, equals currentProfileId; a null
		// profileId never matches, so those continue.
		if (notification.data.profileId?.toString() == currentProfileId) return

		val eventId = notification.extra?.eventId ?: return
		val sessionId = notification.data.sessionId

		// Saved before the show decision, so the notification is stored even when nothing is
		// posted.
		notificationsStorage.save(
			notification.id,
			questionKey(eventId, sessionId)
		)

		// Not shown while the flow is not ready and its current session is the question's session
		val show = sessionProvider.getTraversal()?.destination?.top<Any>()
			?.let { connectivityState.isReady() || (it as? SessionHolder)?.sessionId?.equals(sessionId) != true }
			?: true

		// For example, if the top destination holds session 5, the question is for session 5 and
		// isReady is false, show is false; with session 6, or no traversal or top, show is true.
		if (show) {
			systemNotifier.showNotification(notification) { builder ->
				builder.setContentTitle(notification.data.title)
				builder.setContentText(notification.data.text)
				// BigTextStyle lets long question text expand beyond the single collapsed line.
				builder.setStyle(NotificationCompat.BigTextStyle().bigText(notification.data.text))
			}
		}
	}

	companion object {
		private const val TAG = "NotificationHandlerQuestion"
	}
}
