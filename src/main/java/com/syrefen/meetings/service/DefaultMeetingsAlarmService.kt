/*
 * Keeps device alarms for the meetings feature in step with sync state, the current event,
 * profiles, event settings and session times. Once start is called, each change recomputes an
 * Alarms value for one alarm type, LOGIN or SESSIONS, listing alarms to cancel and alarms to
 * schedule. These alarms are set on AlarmManager as broadcasts to MeetingsAlarmReceiver. The ids
 * of set alarms are kept in two preference string sets, one per type, and are read back to know
 * what to cancel. An alarm is scheduled only when the event has a meetings component and the
 * profile's time settings are not configured.
 */
package com.syrefen.meetings.service

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.data.SessionsRepository
import com.syrefen.api.content.entities.hasMeetingsComponent
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.time.TimeService
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.services.app.PreferencesStore
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

internal class DefaultMeetingsAlarmService(
  private val context: Context,
  private val profiles: ProfileRepository,
  private val sessions: SessionsRepository,
  private val meetings: MeetingsRepository,
  private val timeService: TimeService,
  private val settings: EventSettingsRepository,
  private val locales: LocaleStore,
  private val preferences: PreferencesStore,
  private val appPreferencesRepository: CurrentEventStore,
) : AlarmScheduler {

  /**
   * Main-thread scope in which start launches its collection, so the cancel and schedule calls run
   * here.
   */
  private val scope = CoroutineScopes.createMainScope()

  /**
   * The sync flag picks between the two alarm sources, and flatMapLatest drops the previous
   * sources whenever the flag changes. When the flag is false, each source emits one Alarms that
   * cancels every stored id of its type. distinctUntilChanged compares whole Alarms values, and
   * LOGIN and SESSIONS values share this stream, so it only drops a repeat that arrives with
   * nothing in between.
   */
  override fun start() {
    timeService.observeSync()
      .flatMapLatest { synced ->
        merge(
          alarmsBySessions(synced),
          alarmsByEventId(synced)
        )
      }
      .distinctUntilChanged()
      .onEach {
        // Cancel runs before schedule because a LOGIN Alarms can list the same id in both lists.
        // Stored ids are cancelled while that id is rescheduled, so the reverse order would cancel
        // the alarm that was just set.
        cancelAlarms(it.toCancel, it.type)
        scheduleAlarms(it.toSchedule, it.type)
      }
      .launchIn(scope)
  }

  /**
   * Emits LOGIN alarms for the current event and each profile id of that event. An event or
   * profile id of -1 cancels every stored login alarm. Otherwise a visible alarm replaces all
   * stored login alarms with one set ten minutes after the profile id arrived, and a hidden one
   * cancels only its own id.
   */
  private fun alarmsByEventId(synced: Boolean): Flow<Alarms> {
    return if (!synced) {
      val toCancel = preferences
        .getStringSet("meetings.alarms.login")
        .map {
          AlarmAction.ToCancel(it)
        }

      emptyFlow(
        Alarms(
          type = Type.LOGIN,
          toSchedule = emptyList(),
          toCancel = toCancel,
        )
      )
    } else {
      appPreferencesRepository
        .currentEventIdFlow()
        .flatMapLatest { eventId ->
          profiles
            .observeProfileIds(
              eventId = eventId,
            )
            .flatMapLatest { profileId ->
              val alarmId = buildAlarmId(eventId, profileId, Type.LOGIN)
              // Taken when the profile id arrives, not when visibility changes, so later
              // shouldShowAlarm emissions reuse this time; AlarmManager fires a past time right
              // away.
              val alarmTime = System.currentTimeMillis() + LEAD_TIME_MILLIS

              when {
                eventId == -1L || profileId == -1L -> {
                  val toCancel = preferences
                    .getStringSet("meetings.alarms.login")
                    .map {
                      AlarmAction.ToCancel(it)
                    }

                  emptyFlow(
                    Alarms(
                      type = Type.LOGIN,
                      toSchedule = emptyList(),
                      toCancel = toCancel,
                    )
                  )
                }

                else -> {
                  shouldShowAlarm(
                    eventId = eventId,
                    profileId = profileId,
                  ).flatMapLatest { showAlarm ->
                    when {
                      // All stored login ids are cancelled here, this alarmId included if present;
                      // since start cancels first, this alarmId is then set again.
                      showAlarm && eventId != -1L -> {
                        emptyFlow(
                          Alarms(
                            type = Type.LOGIN,
                            toSchedule = listOf(
                              AlarmAction.ToSchedule(
                                alarmId = alarmId,
                                alarmTime = alarmTime,
                                eventId = eventId,
                                profileId = profileId,
                              )
                            ),
                            toCancel = preferences
                              .getStringSet("meetings.alarms.login")
                              .map {
                                AlarmAction.ToCancel(it)
                              },
                          )
                        )
                      }
                      else -> {
                        emptyFlow(
                          Alarms(
                            type = Type.LOGIN,
                            toSchedule = emptyList(),
                            toCancel = listOf(
                              AlarmAction.ToCancel(
                                alarmId = alarmId
                              )
                            ),
                          )
                        )
                      }
                    }
                  }
                }
              }
            }
        }
    }
  }

  /**
   * Emits one SESSIONS Alarms for the whole profile list. Every stored session id is cancelled,
   * and each profile that yields a ToSchedule is set again, so the stored set ends up equal to the
   * new schedule.
   */
  private fun alarmsBySessions(synced: Boolean): Flow<Alarms> {
    return if (!synced) {
      val toCancel = preferences
        .getStringSet("meetings.alarms.sessions")
        .map {
          AlarmAction.ToCancel(it)
        }

      emptyFlow(
        Alarms(
          type = Type.SESSIONS,
          toSchedule = emptyList(),
          toCancel = toCancel,
        )
      )
    } else {
      profiles
        .observeProfiles()
        .flatMapLatest { ids ->
          ids
            .map {
              val alarmId = buildAlarmId(it.eventId, it.id, Type.SESSIONS)

              // A hidden alarm still emits SkipAlarm, so this profile's slot in the combine below
              // always has a value.
              shouldShowAlarm(it.eventId, it.id)
                .flatMapLatest { show ->
                  when (show) {
                    false -> {
                      Logger2.verbose(
                        "MeetingsAlarms",
                        "Alarm $alarmId is not scheduled, because intervals already configured",
                      )

                      emptyFlow<AlarmAction>(
                        AlarmAction.SkipAlarm
                      )
                    }
                    true -> {
                      // Called with 0 and 1; combine emits only after both start times have a
                      // value and recomputes when either changes.
                      combine(
                        sessions.firstSessionOfDayStartTime(it.eventId, 0),
                        sessions.firstReportOfDayStartTime(it.eventId, 1),
                      ) { firstSessionStart, firstReportOfSecondDayStart ->
                        when (firstSessionStart) {
                          0L -> {
                            Logger2.verbose(
                              "MeetingsAlarms",
                              "Alarm $alarmId is not scheduled: sessions is empty",
                            )

                            AlarmAction.SkipAlarm
                          }
                          else -> {
                            val currentTime = System.currentTimeMillis()
                            // Example with the 10-minute lead: at 9:00 with the first session at
                            // 9:30, 9:10 <= 9:30, so the alarm is set for 9:20. At 9:25 that test
                            // fails; with the second-day report at 9:00 next day, the alarm is set
                            // for 8:50 next day. Once the time passes 8:50 next day, the alarm is
                            // skipped. A report start of 0 always lands in the skip branch.
                            when {
                              // Still in time for the first session: alarm goes off LEAD_TIME_MILLIS before it
                              currentTime + LEAD_TIME_MILLIS <= firstSessionStart -> {
                                val alarmTime = firstSessionStart - LEAD_TIME_MILLIS
                                AlarmAction.ToSchedule(
                                  alarmId = alarmId,
                                  alarmTime = alarmTime,
                                  eventId = it.eventId,
                                  profileId = it.id,
                                )
                              }
                              // Too late for the first report of the second day as well
                              currentTime + LEAD_TIME_MILLIS > firstReportOfSecondDayStart -> {
                                Logger2.verbose(
                                  "MeetingsAlarms",
                                  "Alarm $alarmId is not scheduled, as it is already expired",
                                )

                                AlarmAction.SkipAlarm
                              }
                              // Alarm goes off LEAD_TIME_MILLIS before the first report of the second day
                              else -> {
                                AlarmAction.ToSchedule(
                                  alarmId = alarmId,
                                  alarmTime = firstReportOfSecondDayStart - LEAD_TIME_MILLIS,
                                  eventId = it.eventId,
                                  profileId = it.id,
                                )
                              }
                            }

                          }
                        }
                      }
                    }
                  }
                }
            }
            .let {
              // combine over an empty array never emits. If the profile list is empty, a single
              // SkipAlarm flow is used instead, so stored session alarms are still cancelled.
              combine(*it.ifEmpty { listOf(emptyFlow<AlarmAction>(AlarmAction.SkipAlarm)) }.toTypedArray()) {
                // SkipAlarm entries drop out here, so profiles with nothing due are not
                // rescheduled and their stored ids stay cancelled.
                val toSchedule = it.filterIsInstance<AlarmAction.ToSchedule>()
                // Read on every combine emission, so it reflects the ids saved by the last
                // scheduleAlarms call for sessions.
                val toCancel = preferences
                  .getStringSet("meetings.alarms.sessions")
                  .map {
                    AlarmAction.ToCancel(it)
                  }

                Alarms(
                  type = Type.SESSIONS,
                  toSchedule = toSchedule,
                  toCancel = toCancel,
                )
              }
            }
        }
    }
  }

  // Flow that emits only the given value
  private fun <T> emptyFlow(startWith: T): Flow<T> {
    // kotlinx emptyFlow is not imported, so it is named in full; onStart emits the value and the
    // flow then completes.
    return kotlinx.coroutines.flow.emptyFlow<T>().onStart {
      emit(startWith)
    }
  }

  private fun buildAlarmId(
    eventId: Long,
    profileId: Long,
    type: Type,
  ): String {
    // Example: event 12, profile 34 and LOGIN give alarm-meetings-time-settings/LOGIN/12/34. The
    // id is the intent action and its hashCode is the request code, so it must come out the same
    // when scheduling and cancelling.
    return String.format(
      Locale.US,
      "alarm-meetings-time-settings/$type/$eventId/$profileId",
    )
  }

  /**
   * Rebuilds each alarm's PendingIntent with the receiver, action and request code used by
   * scheduleAlarms and cancels it on AlarmManager. It then removes those ids from the stored set
   * for the type. If AlarmManager is unavailable, it returns before the stored set is touched.
   */
  private fun cancelAlarms(alarms: List<AlarmAction.ToCancel>, type: Type) {
    val alarm = ContextCompat.getSystemService(context, AlarmManager::class.java)
      ?: return

    val cancelledAlarms = alarms.map {
      // Extras are left off because they take no part in Intent.filterEquals, so this intent still
      // matches the scheduled one.
      val intent = Intent(context, MeetingsAlarmReceiver::class.java)
      intent.action = it.alarmId

      val pendingIntent = PendingIntent.getBroadcast(
        context,
        it.alarmId.hashCode(),
        intent,
        PendingIntent.FLAG_CANCEL_CURRENT,
      )

      Logger2.verbose(
        "MeetingsAlarms",
        "Removing alarm ${it.alarmId} from schedule",
      )

      alarm.cancel(pendingIntent)

      it.alarmId
    }

    when (type) {
      Type.SESSIONS -> preferences.putStringSet("meetings.alarms.sessions", preferences
        .getStringSet("meetings.alarms.sessions")
        .minus(cancelledAlarms)
      )
      Type.LOGIN -> preferences.putStringSet("meetings.alarms.login", preferences
        .getStringSet("meetings.alarms.login")
        .minus(cancelledAlarms)
      )
    }
  }

  /**
   * Emits true only while the event's settings, in its selected locale, have the meetings
   * component and the profile's time settings are not configured. distinctUntilChanged stops
   * settings updates that keep the component flag unchanged from restarting the time-settings
   * subscription.
   */
  private fun shouldShowAlarm(
    eventId: Long,
    profileId: Long,
  ): Flow<Boolean> {
    return locales
      .observeSelectedLocale(eventId)
      .flatMapLatest {
        settings
          .observe(
            eventId = eventId,
            locale = it,
          )
          .map {
            it.components.hasMeetingsComponent()
          }
      }
      .distinctUntilChanged()
      .flatMapLatest { show ->
        when (show) {
          true -> {
            meetings
              .observeTimeSettings(
                profileId = profileId
              )
              .map {
                it.isConfigured.not()
              }
          }
          false -> {
            // A single false, so callers still get a value when the component is missing.
            kotlinx.coroutines.flow.emptyFlow<Boolean>().onStart {
              emit(false)
            }
          }
        }
      }
  }

  /**
   * Sets one exact wakeup alarm per action on wall-clock time, with the event id, profile id and
   * type as extras for MeetingsAlarmReceiver. The stored set for the type is replaced, not
   * extended, so an empty list clears it.
   */
  private fun scheduleAlarms(alarms: List<AlarmAction.ToSchedule>, type: Type) {
    val alarm = ContextCompat.getSystemService(context, AlarmManager::class.java)
      ?: return

    val scheduledAlarms = alarms.map {
      val intent = Intent(context, MeetingsAlarmReceiver::class.java)
      intent.action = it.alarmId

      intent.putExtra("alarm.eventId", it.eventId)
      intent.putExtra("alarm.profileId", it.profileId)
      intent.putExtra(
        "alarm.type", when (type) {
          Type.SESSIONS -> "sessions"
          Type.LOGIN -> "login"
        }
      )

      val pendingIntent = PendingIntent.getBroadcast(
        context,
        it.alarmId.hashCode(),
        intent,
        PendingIntent.FLAG_CANCEL_CURRENT,
      )

      Logger2.verbose(
        "MeetingsAlarms",
        "Scheduling alarm ${it.alarmId} at ${Date(it.alarmTime)}",
      )

      alarm.setExact(AlarmManager.RTC_WAKEUP, it.alarmTime, pendingIntent)

      it.alarmId
    }

    when (type) {
      Type.SESSIONS -> preferences.putStringSet("meetings.alarms.sessions", scheduledAlarms.toSet())
      Type.LOGIN -> preferences.putStringSet("meetings.alarms.login", scheduledAlarms.toSet())
    }
  }

  /**
   * Compared as a whole by distinctUntilChanged in start; type selects the preference key and the
   * alarm.type extra.
   */
  private data class Alarms(
    val type: Type,
    val toSchedule: List<AlarmAction.ToSchedule>,
    val toCancel: List<AlarmAction.ToCancel>,
  )

  /**
   * SkipAlarm stands in for a profile with nothing to schedule, so every flow fed to combine still
   * emits.
   */
  private sealed class AlarmAction {

    object SkipAlarm : AlarmAction()

    data class ToSchedule(
      val alarmId: String,
      val alarmTime: Long,
      val eventId: Long,
      val profileId: Long,
    ) : AlarmAction()

    data class ToCancel(
      val alarmId: String,
    ) : AlarmAction()
  }

  /**
   * The enum name goes into alarm ids as written, for example LOGIN.
   */
  private enum class Type {
    SESSIONS,
    LOGIN,
  }

  companion object {
    /**
     * 600,000 ms: session alarms go off ten minutes before the start time, and login alarms ten
     * minutes after the profile id arrives.
     */
    private val LEAD_TIME_MILLIS = TimeUnit.MINUTES.toMillis(10)
  }
}
