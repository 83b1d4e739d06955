/*
 * Handles an alarm broadcast by reading event id, profile id and type extras, then posting a
 * notification that asks the user to configure meeting intervals. If any extra is missing, the
 * receiver logs it and stops. For the login type, a per-profile preference flag lets that alarm
 * pass only once. The repository check, localization and notification run on a GlobalScope IO
 * coroutine, so onReceive returns before the notification is posted.
 */
package com.syrefen.meetings.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.contextutil.withLocale
import app.log.Logger2
import com.syrefen.meetings.R
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationsManager
import com.allenex.syrefen.services.app.PreferencesStore
import app.locale.LocaleProvider
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MeetingsAlarmReceiver : BroadcastReceiver(), KoinComponent {

    private val preferences by inject<PreferencesStore>()
    private val languageSettings by inject<LocaleProvider>()
    private val meetingsRepository by inject<MeetingsRepository>()
    private val notificationManager by inject<NotificationsManager>()

    override fun onReceive(context: Context, intent: Intent) {

        // -1 is the missing-value sentinel, so an extra that really equals -1 is treated as
        // absent.
        val eventId = intent.getLongExtra(KEY_EVENT_ID, -1L)

        if (eventId == -1L) {
            Logger2.info(TAG, "Unable to display alarm notification: eventId is missing")

            return
        }

        val profileId = intent.getLongExtra(KEY_PROFILE_ID, -1L)

        if (profileId == -1L) {
            Logger2.info(TAG, "Unable to display alarm notification: profileId is missing")

            return
        }

        val type = intent.getStringExtra(KEY_TYPE)

        if (type == null) {
            Logger2.info(TAG, "Unable to display alarm notification: type is missing")

            return
        }

        if (type == TYPE_LOGIN) {

            // The key embeds the profile id, e.g. profile 42 gives
            // "meetings.alarms.loginAlarmShown.42", so each profile is tracked separately.
            val alertKey = String.format(Locale.US, ALARM_LOGIN_SHOWN, profileId)

            if (preferences.getBoolean(alertKey, false)) {
                Logger2.info(TAG, "Unable to display alarm notification: alarm after login already shown")

                return
            }

            // The flag is written before the interval check below, so a login alarm that is then
            // suppressed because intervals are already configured still counts as shown.
            preferences.putBoolean(String.format(Locale.US, ALARM_LOGIN_SHOWN, profileId), true)
        }

        // The repository lookup runs off the main thread, and the receiver does not wait for it to
        // finish.
        GlobalScope.launch(Dispatchers.IO) {

            val meetingSettings = meetingsRepository.getTimeSettings(profileId)

            // A null settings result counts as unconfigured and still produces the notification;
            // only an explicit isConfigured of true suppresses it.
            if (meetingSettings?.isConfigured == true) {

                Logger2.info(TAG, "Unable to display alarm notification: intervals already configured")

                return@launch
            }

            // Strings are resolved against the locale from LocaleProvider rather than the
            // context's own locale, so the title and message follow that setting.
            val localizedContext = context.withLocale(languageSettings.currentLocale.locale)

            val title = localizedContext.getString(R.string.meetings_intervals_settings)
            val message = localizedContext.getString(R.string.meetings_alert_configure_intervals)

            val notificationEntity = Notification.MeetingsTimeSettings(
                eventId = eventId,
                profileId = profileId,
                title = title
            )

            // The lambda adjusts the builder: the big-text style shows the full message when
            // expanded, and the content text covers the collapsed view.
            notificationManager.showNotification(notificationEntity) { factory ->

                factory.setStyle(
                    NotificationCompat.BigTextStyle().bigText(message)
                )

                factory.setContentText(message)
            }
        }
    }

    companion object {

        private const val TAG = "MeetingAlarm"

        /**
         * The code that schedules these alarms must put the extras under these exact keys.
         */
        private const val KEY_EVENT_ID = "alarm.eventId"
        private const val KEY_PROFILE_ID = "alarm.profileId"
        private const val KEY_TYPE = "alarm.type"

        private const val TYPE_LOGIN = "login"

        // Preference key marking that the post-login alarm was shown for a profile
        private const val ALARM_LOGIN_SHOWN = "meetings.alarms.loginAlarmShown.%s"
    }
}
