/*
 * Builds a live regular schedule for an event as a Flow of RegularSchedule. The selected locale
 * drives the whole pipeline, and each new locale restarts it. It joins schedule settings, tag
 * counts and group ids, then loads sessions (tag-filtered when filtering applies) and
 * advertisements and turns them into sorted days, and finally adds session and location totals.
 * Day building groups items by start of day, sorts them, moves early items of a closely following
 * day into the previous day, and drops days left empty.
 */
package com.syrefen.ui.schedule.regular.sessions

import com.syrefen.Theme
import com.syrefen.api.content.entities.findScheduleComponent
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.GetTagsCountUseCase
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.LocationsCounter
import com.syrefen.domain.TagIdsLookup
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.startOfDay
import com.syrefen.ui.schedule.common.data.LocationMode
import app.schedule.ScheduleItem
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

class DefaultGetRegularScheduleUseCase(
    private val locale: String,
    private val eventSource: LocaleStore,
    private val settingsSource: EventSettingsRepository,
    private val locationsSource: LocationsCounter,
    private val tagsSource: GroupIdsSource,
    private val sessionsSource: SessionDataSource,
    private val advertisementsSource: ScheduleAdvertisementsRepository,
    private val daysSource: GetTagsCountUseCase,
    private val groupsSource: TagIdsLookup,
) : SessionsProvider {

    /**
     * flatMapLatest cancels every inner flow when the selected locale changes, so results for an
     * old locale are never mixed with a new one. Because combine only emits after each source has
     * emitted once, no schedule appears until settings, tag counts, group ids, days, session count
     * and location count are all available.
     */
    override fun observeSessions(eventId: Long): Flow<RegularSchedule> {
        return eventSource.observeSelectedLocale(eventId)
            .flatMapLatest { locale ->
                combine(
                    combine(
                        scheduleSettings(eventId, locale),
                        daysSource.getTagsCount(eventId, locale),
                        tagsSource.observeGroupIds(eventId)
                    ) { settings, tags, groups ->
                        with(settings) {
                            // Filtering only counts when it is enabled and some but not all tags
                            // are selected. For example, 2 of 5 selected gives true, while 0 of 5
                            // or 5 of 5 gives false, so the unfiltered session query is used.
                            this.copy(
                                hasFilters = hasFilters &&
                                    tags.totalCount > tags.selectedCount &&
                                    tags.selectedCount > 0
                            ) to groups
                        }
                    }.flatMapLatest { (settings, groups) ->
                        scheduleDays(
                            eventId = eventId,
                            locale = locale,
                            groups = groups,
                            hasFilters = settings.hasFilters
                        ).map { days ->
                            days to settings
                        }
                    },
                    sessionsSource.countSessions(eventId, locale),
                    locationsSource.countLocations(eventId, locale)
                ) { (days, settings), totalDays, totalLocations ->
                    with(settings) {
                        // hasDayGaps is derived from the final day list, after nearby days have
                        // been merged and empty days removed.
                        RegularSchedule(
                            days = days,
                            totalDays = totalDays,
                            totalLocations = totalLocations,
                            locationMode = locationMode,
                            hasFilters = hasFilters,
                            hasDayGaps = days.hasGaps(),
                            theme = theme
                        )
                    }
                }
            }
    }

    /**
     * Settings reduced to the three values the schedule needs; as a data class it lets
     * distinctUntilChanged drop repeated equal settings.
     */
    private data class ScheduleSettings(
        val theme: Theme,
        val locationMode: LocationMode,
        val hasFilters: Boolean
    )

    private fun scheduleDays(
        eventId: Long,
        locale: String,
        groups: List<Long>,
        hasFilters: Boolean
    ): Flow<List<RegularSchedule.Day>> {
        /**
         * Sessions and advertisements are merged into one list before grouping, so both kinds
         * share the same days and sort order.
         */
        return combine(
            loadSessions(eventId, locale, groups, hasFilters),
            loadAdvertisements(eventId, locale, groups)
        ) { sessions, advertisements ->
            (sessions + advertisements).toDays()
        }.map { days ->
            days.map {
                // Converts the internal mutable Day into the public RegularSchedule.Day once
                // merging is finished.
                RegularSchedule.Day(it.date, it.items)
            }
        }
    }

    private fun scheduleSettings(
        eventId: Long,
        locale: String
    ): Flow<ScheduleSettings> {
        return settingsSource.observe(eventId, locale)
            .map {
                // When the settings have no branding, the light theme is used.
                val theme = it.branding?.theme ?: Theme.LIGHT
                val scheduleSettings = it.components.findScheduleComponent()?.settings
                // Only an explicit true selects the single-column mode; a missing schedule
                // component or settings falls back to halls.
                val locationMode = if (scheduleSettings?.singleColumn == true) {
                    LocationMode.SINGLE
                } else {
                    LocationMode.HALLS
                }
                val hasFilters = scheduleSettings?.filterEnabled ?: false
                ScheduleSettings(theme, locationMode, hasFilters)
            }
            .distinctUntilChanged()
    }

    private fun loadSessions(
        eventId: Long,
        locale: String,
        groups: List<Long>,
        hasFilters: Boolean
    ): Flow<List<ScheduleItem.ScheduleSession>> {
        return if (hasFilters) {
            loadFilteredSessions(eventId, locale, groups)
        } else {
            // The observed locale is passed as locale, and the constructor's device id as
            // deviceId.
            sessionsSource.sessions(
                eventId = eventId,
                locale = locale,
                deviceId = this.locale,
                groups = groups
            )
        }
    }

    private fun loadFilteredSessions(
        eventId: Long,
        locale: String,
        groups: List<Long>
    ): Flow<List<ScheduleItem.ScheduleSession>> {
        // Empty tag id lists are dropped, so with filters active nothing is emitted until at least
        // one tag id exists. A later change of tag ids replaces the running filtered query.
        return groupsSource.tagIds(eventId, locale)
            .filter { it.isNotEmpty() }
            .flatMapLatest {
                sessionsSource.filteredSessions(
                    eventId = eventId,
                    locale = locale,
                    deviceId = this.locale,
                    groups = groups,
                    tagsIds = it
                )
            }
    }

    private fun loadAdvertisements(
        eventId: Long,
        locale: String,
        groups: List<Long>
    ): Flow<List<ScheduleItem.ScheduleAdvertisement>> {
        return advertisementsSource.advertisements(
            eventId = eventId,
            locale = locale,
            groups = groups
        )
    }

    /**
     * Reports a gap when a day lies more than two days after the previous one, or falls in another
     * month than the first day. For example, June 1 followed by June 4 is 3 days apart, which
     * exceeds the 2-day span, so it returns true.
     */
    private fun List<RegularSchedule.Day>.hasGaps(): Boolean {
        if (size == 1) return true

        val startTime = 0L

        val calendar = Calendar.getInstance()
        var previousDate = startTime
        var previousMonth = -1
        forEach { day ->
            calendar.time = day.date
            val date = day.date.time
            val month = calendar.get(Calendar.MONTH)
            // A zero date and a month of -1 mark the first iteration, which only records its
            // values.
            if (previousDate == startTime && previousMonth == -1) {
                previousDate = date
                previousMonth = month
                return@forEach
            }
            if (abs(date - previousDate) > groupingSpanMillis ||
                month != previousMonth
            ) return true

            previousDate = date
        }

        return false
    }

    // Items that start shortly after the beginning of a day following closely on the previous one
    // are moved to that previous day.
    private fun List<Day>.mergeNearbyDays() {
        // Pairs come from the day list sorted by date. Each pair is processed in order, so items
        // taken from a day are appended after the items of the day before it. For example, with
        // days at June 1 and June 2 00:00 the gap is exactly 24 hours, which is not more than one
        // day, so a June 2 item starting at 02:00 (2 hours, within 3 hours) moves to June 1, while
        // one starting at 04:00 stays.
        if (size > 1) {
            zipWithNext()
                .filter { (prev, next) ->
                    if (next.date.time - prev.date.time > dayMergeMillis) {
                        false
                    } else {
                        true
                    }
                }
                .forEach { (first, second) ->
                    second.items
                        .filter { item ->
                            item.startDate.time - second.date.time <= locationMergeMillis
                        }
                        .let { items ->
                            second.items.removeAll(items)
                            // Moved items go to the end of the earlier day's list; since they
                            // start later than that day's own items, the list stays in time order.
                            first.items.addAll(items)
                        }
                }
        }
    }

    private suspend fun List<ScheduleItem.ScheduleData>.toDays(): List<Day> {
        // Grouping and sorting run on the Default dispatcher to keep this work off the collector's
        // thread.
        return withContext(Dispatchers.Default) {
            // Days are keyed by the start of day of each item's start date. Ties on start and end
            // date are broken by server id and then title, so the order is stable between
            // emissions.
            groupBy { it.startDate.startOfDay() }
                .map { (date, scheduleItems) ->
                    Day(
                        date,
                        scheduleItems
                            .sortedWith(
                                compareBy(
                                    ScheduleItem::startDate,
                                    ScheduleItem::endDate,
                                    ScheduleItem::serverId,
                                    ScheduleItem::title
                                )
                            ).toMutableList()
                    )
                }
                .sortedBy(Day::date)
                .also { it.mergeNearbyDays() }
                .filter { it.items.isNotEmpty() }
        }
    }

    /**
     * A day under construction; its items list is mutable so that mergeNearbyDays can move items
     * between days in place.
     */
    private data class Day(
        val date: Date,
        val items: MutableList<ScheduleItem.ScheduleData>
    )

    /**
     * Time spans used for gap detection and day merging: two days, one day and three hours.
     */
    internal companion object {
        private val groupingSpanMillis = TimeUnit.DAYS.toMillis(2)
        private val dayMergeMillis = TimeUnit.DAYS.toMillis(1)
        private val locationMergeMillis = TimeUnit.HOURS.toMillis(3)
    }
}
