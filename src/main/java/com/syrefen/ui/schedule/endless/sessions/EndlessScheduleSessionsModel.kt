/*
 * Serves the sessions screen for one schedule id, with each call delegated to a collaborator. Date
 * choices go to the DateSelectionWriter passed in. Favorites, alarms, stored scroll state and the
 * session data come from services resolved through Koin. The schedule flow pushes the dates of
 * every emission into the date writer before collectors see it, and runs upstream work on IO.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import com.syrefen.schedule.ScheduleSettings
import com.syrefen.domain.AlarmScheduler
import com.syrefen.domain.ScheduleToggle
import com.syrefen.startOfDay
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Date

internal class EndlessScheduleSessionsModel(
    private val context: Context,
    private val scheduleId: Long,
    private val datesUpdater: DateSelectionWriter
) : SessionsModel, KoinComponent {
    /**
     * Each injected service is resolved from Koin lazily, on first use.
     */
    private val scheduleRepo: SessionsProvider by inject()
    private val favoritesRepo: ScheduleToggle by inject()
    private val positionsStore: ScheduleSettings by inject()
    private val sessionsNotifier: AlarmScheduler by inject()

    override fun selectMonth(date: Date) = datesUpdater.setCurrentDate(date)

    /**
     * Only enabling a favorite schedules an alarm; disabling just writes the toggle.
     */
    override suspend fun setFavorite(sessionId: Long, favorite: Boolean): Unit = withContext(IO) {
        favoritesRepo.setEnabled(scheduleId, sessionId, favorite)
        if (favorite) {
            sessionsNotifier.scheduleAlarm(context, scheduleId, sessionId)
        }
    }

    /**
     * Normalized to the start of the day, so selections at different times on one day are the
     * same.
     */
    override fun selectDate(date: Date) =
        datesUpdater.setSelectedDate(date.startOfDay())

    /**
     * A getter, so each access builds a new flow from createSessions.
     */
    override val schedule get() =
        scheduleRepo
            .createSessions(context, scheduleId)
            .onEach {
                // The keys of firstPositionByDate become the set of dates that have sessions,
                // updated on every emission.
                datesUpdater.setSelectedDates(it.firstPositionByDate.keys)
            }
            .flowOn(IO)

    /**
     * Writes the offset, position and time under this schedule id in the settings store.
     */
    override fun restoreScrollPosition(position: ScheduleListPresenter.SchedulePosition) {
        positionsStore.setEndlessOffset(scheduleId, position.offset)
        positionsStore.setEndlessPosition(scheduleId, position.position)
        positionsStore.setEndlessStateTime(scheduleId, position.time)
    }
}
