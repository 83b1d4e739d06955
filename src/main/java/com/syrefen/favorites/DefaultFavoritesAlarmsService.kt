/*
 * Keeps exact wake-up alarms in step with a user's favorite sessions, but only while the clock
 * reports it is synchronized. start() observes the sync flag. On true it follows the favorites
 * flow, and for each new list it cancels every alarm recorded in preferences before scheduling
 * fresh ones. On false it cancels them and waits. The scheduled alarm IDs are kept under one
 * preference key so a later pass can rebuild matching PendingIntents and cancel them. Alarms fire
 * five minutes before a session starts and pass the event, session and title to the receiver.
 */
package com.syrefen.favorites

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.log.Logger2
import com.syrefen.createMainScope
import com.syrefen.data.SessionsRepository
import com.syrefen.db.FavoriteSession
import com.syrefen.time.TimeService
import com.allenex.syrefen.services.app.PreferencesStore
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest

/**
 * Schedules alarms for the owner's favorite sessions while the time is synchronized.
 * @property context Is to build the alarm intents and to reach the [AlarmManager].
 * @property ownerId A User [ownerId].
 * @property clock Is to observe whether the time is synchronized.
 * @property sessionRepository Is to retrieve [FavoriteSession] entities.
 * @property storage Is to store alarm's identifiers.
 */
class DefaultFavoritesAlarmsService(
    private val context: Context,
    private val ownerId: String,
    private val clock: TimeService,
    private val sessionRepository: SessionsRepository,
    private val storage: PreferencesStore,
) : FavoritesAlarmsService {
    /**
     * Scope that collects the flow built in start(); each call to start() launches another
     * collector.
     */
    private val scope = createMainScope()

    private fun scheduleAlarms(sessions: List<FavoriteSession>) {
        // Collects the IDs of alarms actually handed to AlarmManager; expired sessions, or a
        // missing AlarmManager, add nothing.
        val alarmsIds = sessions.fold(mutableSetOf<String>()) { toBeScheduled, session ->
            val sessionAlarmId = "alarm-session/${session.eventId}/${session.entityId}"
            // Example: a start of 1,000,000 ms gives an alarm time of 700,000 ms, since the margin
            // is 300,000 ms.
            val alarmTime = session.startDateUtc.time - EXPIRY_MARGIN

            when {
                // Compared with the device clock; a session starting within the next five minutes
                // is already past its alarm time and is skipped.
                System.currentTimeMillis() > alarmTime -> {
                    Logger2.verbose("FavoritesAlarms", "Alarm $sessionAlarmId is not scheduled, as it is already expired")
                }
                else -> {
                    val alarmDispatchIntent = Intent(context, FavoritesAlarmsReceiver::class.java)
                        .setAction(sessionAlarmId)
                        .putExtra("alarm.eventId", session.eventId)
                        .putExtra("alarm.sessionId", session.entityId)
                        .putExtra("alarm.title", session.title)

                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // the same action and request code.
                    val alarmDispatchPendingIntent = PendingIntent.getBroadcast(
                        context, sessionAlarmId.hashCode(), alarmDispatchIntent, PendingIntent.FLAG_UPDATE_CURRENT
                    )

                    ContextCompat.getSystemService(context, AlarmManager::class.java)?.apply {
                        Logger2.verbose("FavoritesAlarms", "Scheduling alarm %s at %s", sessionAlarmId, Date(alarmTime))

                        // The ID is recorded only when AlarmManager exists, so clearAlarms can
                        // cancel it later.
                        toBeScheduled.add(sessionAlarmId)

                        setExact(
                            AlarmManager.RTC_WAKEUP,
                            alarmTime,
                            alarmDispatchPendingIntent
                        )
                    }
                }
            }
            toBeScheduled
        }
        // Overwrites the stored set, so it holds only the alarms from this pass.
        storage.putStringSet(KEY_ALARMS, alarmsIds)
    }

    /**
     * Rebuilds each alarm's PendingIntent from its ID alone. Extras play no part in PendingIntent
     * matching, so the same component, action and request code find the scheduled alarm.
     */
    private fun clearAlarms() {
        storage.getStringSet(KEY_ALARMS).forEach {
            Logger2.verbose("FavoritesAlarms", "Removing alarm %s from schedule", it)

            val alarmDispatchIntent = Intent(context, FavoritesAlarmsReceiver::class.java).setAction(it)
            val alarmDispatchPendingIntent = PendingIntent.getBroadcast(
                context, it.hashCode(), alarmDispatchIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )

            ContextCompat.getSystemService(context, AlarmManager::class.java)?.cancel(alarmDispatchPendingIntent)
        }
        // Empties the stored set once every recorded alarm has been cancelled.
        storage.putStringSet(KEY_ALARMS, null)
    }

    override fun start() {
        // flatMapLatest drops the favorites subscription as soon as the sync flag changes.
        clock.observeSync().flatMapLatest { synced ->
            if (synced) {
                // Each new favorites list cancels the previous alarms before scheduling, so
                // removed favorites lose their alarms.
                sessionRepository.favoriteSessions(ownerId).mapLatest {
                    clearAlarms()
                    scheduleAlarms(it)
                }
            } else {
                // Losing sync cancels all alarms and emits nothing until sync returns.
                clearAlarms()
                emptyFlow()
            }
        }.launchIn(scope)
    }

    companion object {
        /**
         * Preference key holding the set of scheduled alarm IDs.
         */
        private const val KEY_ALARMS = "favorites.alarms"

        // Alarms fire this long before the session starts
        private val EXPIRY_MARGIN = TimeUnit.MILLISECONDS.convert(5L, TimeUnit.MINUTES)
    }
}
