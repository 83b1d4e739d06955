/*
 * Turns a stream of event schedules into the day list, location list and session list shown for
 * one event, and keeps the chosen day and location in settings. clearLocations starts the
 * pipeline: sessions from SessionsProvider are debounced into sourceSchedules. Each new schedule,
 * or each refresh signal, is reduced by toDaySchedule to a Schedule, which goes to daySchedules
 * for the three observe methods to read. selectDay and selectLocation write to settings and emit
 * on refreshTrigger, so the last schedule is reduced again. clearDay cancels the pipeline, and
 * clearLocations must run again before new data flows.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import com.syrefen.CoroutineScopes
import com.syrefen.DateUtils2
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.db.ScheduleLocation
import com.syrefen.domain.AlarmScheduler
import com.syrefen.domain.ScheduleToggle
import com.syrefen.ui.schedule.common.data.LocationMode
import com.syrefen.ui.schedule.common.view.SessionSubtitleFormat
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import resources.StringIds
import com.syrefen.schedule.ScheduleSettings
import app.schedule.ScheduleItem
import app.schedule.ScheduleItemMapper
import app.schedule.SectionedItems

internal class RegularScheduleSessionsModel(
    private val context: Context,
    private val eventId: Long
) : SessionsModel, KoinComponent {

    private val favorites by inject<ScheduleToggle>()
    private val settings by inject<ScheduleSettings>()
    private val source by inject<SessionsProvider>()
    private val notifications by inject<AlarmScheduler>()
    override val analytics: AnalyticsTracker by inject()

    /**
     * Holds the latest debounced schedule. Its replay lets a restarted pipeline see the previous
     * value, which clearLocations then skips.
     */
    private val sourceSchedules = MutableSharedFlow<RegularSchedule>(replay = 1)
    private val daySchedules = MutableSharedFlow<Schedule>(replay = 1)
    /**
     * Seeded with one Unit because combine waits for a value from each side. Without the seed, no
     * schedule would be mapped until a day or location was picked.
     */
    private val refreshTrigger = MutableSharedFlow<Unit>(replay = 1).apply { tryEmit(Unit) }

    /**
     * All collectors run in this scope, so clearDay can stop them together.
     */
    private val scope = CoroutineScopes.createMainScope()

    /**
     * Returns the stored date if some day has it. Otherwise it picks the day that falls within
     * today, or failing that the first day, and stores that choice. With no days, the stored date
     * is returned unchanged and nothing is written.
     */
    private fun pickDate(days: List<RegularSchedule.Day>): Date {
        val date = settings.getSelectedDate(eventId)

        if (days.isEmpty()) return date

        val dateExists = days.any { it.date == date }

        return if (dateExists) {
            date
        } else {
            val dates = days.map { it.date }
            val newDate = findDateInRange(dates) ?: dates.first()
            settings.setSelectedDate(eventId, newDate)

            newDate
        }
    }

    /**
     * Keeps the stored location if this day has it; otherwise it stores and returns -2. With an
     * empty list, the stored id is returned as is, even if it matches no location.
     */
    private fun pickLocation(locations: List<ScheduleLocation>): Long {
        val locationId = settings.getSelectedLocation(eventId)

        if (locations.isEmpty()) return locationId

        val locationExists = locations.any { it.serverId == locationId }

        return if (locationExists) {
            locationId
        } else {
            // -2 selects all locations
            settings.setSelectedLocation(eventId, -2L)

            -2L
        }
    }

    /**
     * Day tabs appear only when the schedule spans more than one day, and days without items are
     * left out.
     */
    private fun toDays(schedule: RegularSchedule, selectedDate: Date): List<DayItem> =
        if (schedule.totalDays > 1) {
            // Counts every day, including the empty ones filtered out below. With 4 days of which
            // 2 are empty, ordinal numbers still show on the 2 remaining tabs.
            val showOrdinalNumber = schedule.days.size > 3

            schedule.days
                .filter { it.items.isNotEmpty() }
                .map { DayItem(it.date, it.date == selectedDate, showOrdinalNumber, schedule.hasDayGaps) }
        } else {
            emptyList()
        }

    private fun toLocations(
        locations: List<ScheduleLocation>,
        selectedLocationId: Long,
        schedule: RegularSchedule
    ): List<LocationItem> {
        // The picker needs a mode other than SINGLE, at least one location on the day, a total
        // other than 1 and no active filters. For example, HALLS mode with 3 locations and no
        // filters yields 4 entries.
        return if (schedule.locationMode != LocationMode.SINGLE &&
            locations.isNotEmpty() &&
            schedule.totalLocations != 1L &&
            !schedule.hasFilters
        ) {
            // The "all locations" entry has the id -2
            listOf(LocationItem(-2L, context.getString(StringIds.schedule_all_locations), selectedLocationId == -2L)) +
                locations.map { LocationItem(it.serverId, it.name, it.serverId == selectedLocationId) }
        } else {
            emptyList()
        }
    }

    private fun toScheduleItems(
        schedule: RegularSchedule,
        day: RegularSchedule.Day?,
        locationId: Long
    ): List<ScheduleItem> {
        if (day == null)  return emptyList()

        // Only HALLS mode narrows sessions to one location. The id -2 or any active filter keeps
        // every session of the day.
        val filterByLocation = schedule.locationMode == LocationMode.HALLS &&
            !schedule.hasFilters &&
            locationId != -2L

        // This reduces to the following rule: location subtitles are hidden only when the mode is
        // not SINGLE, no filters are set, a real location is chosen and the total is not 1. For
        // example, HALLS with location 7 and a total of 4 hides them, while choosing -2 shows
        // them.
        val showHalls = !(schedule.locationMode != LocationMode.SINGLE &&
            !schedule.hasFilters &&
            locationId != -2L &&
            (locationId == -2L || schedule.totalLocations != 1L))

        val items = if (filterByLocation)
            day.items.filter { it.locations.any { loc -> loc.serverId == locationId } } else
            day.items

        return ScheduleItemMapper.mapEntries(items, if (showHalls) SessionSubtitleFormat.Locations() else null)
    }

    /**
     * The date is picked first because the chosen day decides which locations exist. The location
     * is then picked from that day's list before the three lists are built in parallel.
     */
    private suspend fun toDaySchedule(source: RegularSchedule) = withContext(Dispatchers.Default) {
        val selectedDate = pickDate(source.days)
        // Day is null when the schedule has no days, which gives an empty session list.
        val day = source.days.firstOrNull { it.date == selectedDate } ?: source.days.lastOrNull()
        val daySchedule = day?.let { collectLocations(it) }.orEmpty()
        val selectedLocation = pickLocation(daySchedule)

        val scheduleItemsDeferred = async { toScheduleItems(source, day, selectedLocation) }
        val daysDeferred = async { toDays(source, selectedDate) }
        val locationsDeferred = async { toLocations(daySchedule, selectedLocation, source) }

        val scheduleItems = scheduleItemsDeferred.await()
        // Text layouts are built from the mapped items with the schedule's theme and travel with
        // them in SectionedItems.
        val layouts = scheduleItemsDeferred.await().createStaticLayouts(context, source.theme)
        val scheduleData = SectionedItems(scheduleItems, layouts)

        val daysList = daysDeferred.await()
        val locations = locationsDeferred.await()

        Schedule(
            scheduleData = scheduleData,
            days = daysList,
            locations = locations
        )
    }

    /**
     * Observers get a new list only when it differs from the last one, so reselecting the same day
     * emits nothing here.
     */
    override fun observeDays() =
        daySchedules.map { it.days }.distinctUntilChanged()

    /**
     * The date is stored before the trigger fires, so pickDate reads it when the latest schedule
     * is reduced again.
     */
    override fun selectDay(date: Date) {
        settings.setSelectedDate(eventId, date)

        refreshTrigger.tryEmit(Unit)
    }

    override fun clearDay() {
        // Cancels every coroutine launched in this scope, including both collectors started by
        // clearLocations, which starts them again.
        scope.coroutineContext.cancelChildren()
    }

    override fun observeLocations() =
        daySchedules.map { it.locations }.distinctUntilChanged()

    override fun selectLocation(locationId: Long) {
        settings.setSelectedLocation(eventId, locationId)

        refreshTrigger.tryEmit(Unit)
    }

    override fun observeStatus() =
        daySchedules.map { it.scheduleData }.distinctUntilChanged()

    /**
     * Starts the data flow and must be called again after clearDay. Each call launches its own
     * pair of collectors in scope.
     */
    override fun clearLocations() {
        // Debounce passes a schedule on only after 200 ms without a newer one, so a burst of
        // updates collapses into the last one.
        scope.launch {
            source.observeSessions(eventId)
                .debounce(200)
                .flowOn(Dispatchers.Default)
                .collectLatest { sourceSchedules.emit(it) }
        }
        flow {
            // A schedule already held in the replay cache is skipped once
            var skipReplayed = sourceSchedules.replayCache.isNotEmpty()
            // After clearDay, the cache still holds the old schedule. Skipping it makes the
            // pipeline wait for fresh data from the restarted collector, while daySchedules keeps
            // replaying the last result.
            sourceSchedules.collect { schedule ->
                if (skipReplayed) {
                    skipReplayed = false
                } else {
                    emit(schedule)
                }
            }
        }
            .distinctUntilChanged()
            .combine(refreshTrigger) { schedule, _ -> schedule }
            .map { toDaySchedule(it) }
            .flowOn(Dispatchers.Default)
            .onEach { daySchedules.emit(it) }
            .launchIn(scope)
    }

    /**
     * Only enabling a favorite schedules an alarm; turning it off just updates the toggle.
     */
    override suspend fun setFavorite(sessionId: Long, favorite: Boolean) {
        withContext(Dispatchers.Default) {
            favorites.setEnabled(eventId, sessionId, favorite)
            if (favorite) {
                notifications.scheduleAlarm(context, eventId, sessionId)
            }
        }
    }

    /**
     * The observe methods' distinctUntilChanged compares these fields through their equals.
     */
    data class Schedule(
        val scheduleData: SectionedItems,
        val days: List<DayItem>,
        val locations: List<LocationItem>
    )

    /**
     * When serverIds repeat, the first occurrence is kept, and the result is ordered by position
     * for the picker.
     */
    private fun collectLocations(day: RegularSchedule.Day): List<ScheduleLocation> =
        day.items.flatMap { it.locations }
            .distinctBy { it.serverId }
            .sortedBy { it.position }

    /**
     * Bounds are inclusive, from the start to the end of the current day as DateUtils2 computes
     * them. Returns the first match in list order, or null if none falls today.
     */
    private fun findDateInRange(dates: List<Date>): Date? {
        val now = Date()
        val currentDayStart = DateUtils2.startOfDay(now)
        val currentDayEnd = DateUtils2.endOfDay(now)

        return dates.firstOrNull { it >= currentDayStart && it <= currentDayEnd }
    }
}
