/*
 * Loads meeting days and their available time intervals from the meetings API into a shared scope
 * model, and turns that model's days and intervals plus a per-participant configured flag into two
 * adapter item lists: one row per day and the detail rows for the selected day. `bind` drives the
 * lists through `selectedDayId`. The first days emission picks a selection and records it as
 * `initialSelectedDayId`, which `setDefaultDayIntervalsToAllDays` and
 * `isIntervalsSuitableForAllDays` depend on. `save` writes the intervals back, subscribes to
 * notifications and marks the participant configured. Progress and failures are reported through
 * `viewState`.
 */
package com.syrefen.meetings.ui.intervals

import com.syrefen.CoroutineScopes
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.MeetingsApi
import com.syrefen.api.exception.ApiException
import com.syrefen.api.mobile.entities.operations.MeetingDayInterval
import com.syrefen.api.mobile.entities.operations.MeetingDaysIntervals
import com.syrefen.api.mobile.entities.operations.MeetingDaysIntervalsRequest
import com.syrefen.meetings.data.MeetingsTimeSettingsDao
import com.syrefen.meetings.ui.MeetingIntervalsScopeModel
import com.syrefen.meetings.ui.common.mergeIntervals
import com.syrefen.notifications.NotificationService
import com.syrefen.notifications.hashLongs
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.startOfDay
import com.minyushov.adapter.AdapterItem
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implementation of [IntervalsSettingsModel].
 *
 * @property profileId Profile ID.
 * @param intervals Intervals scope model.
 */
internal class MeetingsIntervalsSettingsModel(
    private val profileId: Long,
    intervals: MeetingIntervalsScopeModel
) : IntervalsSettingsModel, KoinComponent {

    /**
     * Shared holder read for days, intervals, initialIntervals and hasChanges, and written through
     * updateDays and updateIntervals by both loading and bulk-editing.
     */
    private val scopeModel = intervals

    // IoC
    private val profileRepository: ProfileRepository by inject()
    private val meetingsApi: MeetingsApi by inject()
    private val meetingsTimeSettingsDao: MeetingsTimeSettingsDao by inject()
    private val notificationService: NotificationService by inject()
    private val analyticsTracker: AnalyticsTracker by inject()

    /**
     * -1 means nothing selected yet; updateSelectedDay replaces it with a real day id on the first
     * non-empty days emission.
     */
    private val selectedDayId = MutableStateFlow(-1L)
    /**
     * Replay of one lets a collector that subscribes late still receive the latest state.
     */
    private val viewState = MutableSharedFlow<IntervalsViewState>(replay = 1)
    private val dayItems = MutableSharedFlow<List<AdapterItem>>(replay = 1)
    private val intervalItems = MutableSharedFlow<List<AdapterItem>>(replay = 1)

    /**
     * Every coroutine here is launched in this scope, so cancelling it in refresh stops the bind
     * collection and any running load, and later launches in it do not run.
     */
    private val scope = CoroutineScopes.createMainScope()

    /**
     * Set only after loadData returns normally, so a failed load can be retried by calling load
     * again.
     */
    private var isLoaded = false
    /**
     * Written once, by the first updateSelectedDay pass, and never cleared afterwards.
     */
    private var initialSelectedDayId: Long? = null

    override fun observeState(): Flow<IntervalsViewState> {
        return viewState.asSharedFlow()
    }

    override fun bind() {
        // Each new selectedDayId restarts the combine. updateSelectedDay writes that same flow
        // from inside it: starting at -1, the first pass sets, say, today's id, which restarts
        // with that id; the second pass writes the same value, and StateFlow ignores equal values,
        // so it settles.
        selectedDayId.flatMapLatest { selectedDay ->
            combine(
                scopeModel.observeDays().filterNotNull().map(::updateSelectedDay),
                scopeModel.observeIntervals().filterNotNull(),
                profileRepository.observeProfileIds(profileId)
                    .flatMapLatest(meetingsTimeSettingsDao::observeTimeSettings)
                    .map { it?.isConfigured == true }
            ) { days, intervals, isConfigured ->
                buildItems(selectedDay, days, intervals, isConfigured)
            }
        }.onEach { (days, intervals) ->
            dayItems.emit(days)
            // Both lists are emitted before Idle, so a collector reacting to Idle can already read
            // them.
            intervalItems.emit(intervals)
            viewState.emit(IntervalsViewState.Idle)
        }.launchIn(scope)
    }

    override fun onEditTimeIntervalTapped() {
        analyticsTracker.meetingsEditTimeIntervalTapped()
    }

    override fun discard() {
        analyticsTracker.meetingsDayTapped()
    }

    /**
     * Exposes the day-row list, the first element of buildItems' pair.
     */
    override fun observeIntervals(): Flow<List<AdapterItem>> {
        return dayItems.asSharedFlow()
    }

    override fun dispose() {
        analyticsTracker.meetingsAddTimeIntervalTapped()
    }

    override fun refresh() {
        // Cancels the scope's job, ending the bind collection and any load in progress.
        scope.coroutineContext.cancel()
    }

    /**
     * Emits Loading first. On success this method emits no further state; any failure, including a
     * null days list, emits Confirm.
     */
    override suspend fun save() {
        withContext(Dispatchers.IO) {
            viewState.emit(IntervalsViewState.Loading)

            try {
                // Throws IllegalStateException when days were never loaded; the generic catch
                // below turns it into Confirm.
                val days = checkNotNull(scopeModel.days) { "Can't save intervals" }
                val intervals = scopeModel.intervals

                meetingsApi.setDayIntervals(
                    MeetingDaysIntervalsRequest(
                        days.mapNotNull { day ->
                            val intervalsItem = intervals?.get(day.id)?.asSequence()
                                ?.map { MeetingDayInterval(it.start, it.end) }
                                ?.toList()

                            // A day with no entry in the intervals map is dropped from the
                            // request, while an entry holding an empty list is sent as an empty
                            // range list.
                            intervalsItem?.let {
                                MeetingDaysIntervals(
                                    id = day.id,
                                    availableTimeRanges = it
                                )
                            }
                        }
                    )
                )

                val participantId = profileRepository.getProfileId(profileId)
                // Subscribes to a single topic derived from both the profile id and the
                // participant id.
                notificationService.subscribe(listOf(hashLongs(profileId, participantId)))
                // This flag feeds bind's isConfigured, which decides between DEFAULT_FULL and
                // FULL.
                meetingsTimeSettingsDao.setConfigured(participantId, true)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                viewState.emit(IntervalsViewState.Action.Confirm)
            }
        }
    }

    /**
     * A participant id of -1 or missing time settings both give null, which the closing == true
     * turns into false.
     */
    override suspend fun isIntervalsConfigured(): Boolean {
        return withContext(Dispatchers.IO) {
            val participantId = profileRepository.getProfileId(profileId)

            participantId.takeIf { it != -1L }
                ?.let { meetingsTimeSettingsDao.getTimeSettings(it)?.isConfigured }
        } == true
    }

    override fun selectDefault() {
        analyticsTracker.meetingsTimeForMeetingsSaved()
    }

    override fun observeDays(): Flow<List<AdapterItem>> {
        return intervalItems.asSharedFlow()
    }

    /**
     * Changing the id makes bind rebuild both lists for the new selection.
     */
    override fun handleAction(day: IntervalsListItem.DayItem) {
        selectedDayId.value = day.id
    }

    override fun getSelectedIntervalId(): Long {
        return selectedDayId.value
    }

    /**
     * Reports the scope model's change flag.
     */
    override fun hasSelection(): Boolean {
        return scopeModel.hasChanges
    }

    /**
     * Copies the initial day's intervals to every other day, keeping each time of day and moving
     * the date to that day's start date in GMT. For example, 09:00–12:00 on day A becomes
     * 09:00–12:00 on day B's date. It returns without changes when intervals are null or the
     * initial day has no entry; when days is null, an empty map is written.
     */
    override suspend fun setDefaultDayIntervalsToAllDays() {
        withContext(Dispatchers.IO) {
            val intervals = scopeModel.intervals ?: return@withContext

            val initialDayIntervals = initialSelectedDayId
                ?.let { intervals[it] }
                ?: return@withContext

            val newInterval = scopeModel.days
                ?.associate { day ->
                    day.id to if (initialSelectedDayId == day.id) {
                        initialDayIntervals
                    } else {
                        initialDayIntervals.map { initialInterval ->
                            MeetingIntervalsScopeModel.Interval(
                                start = initialInterval.start.withDateOf(day.startTime),
                                end = initialInterval.end.withDateOf(day.startTime)
                            )
                        }
                    }
                }
                ?: emptyMap()

            scopeModel.updateIntervals(newInterval)
        }
    }

    /**
     * Compares the summed interval durations with the summed day lengths and returns true when
     * they cover at most a quarter. Two 8-hour days with 2h and 1h of intervals give 3/16 =
     * 0.1875, so true. Returns false when days is null.
     */
    override fun isLoading(): Boolean {
        // No data
        val days = scopeModel.days ?: return false
        var totalDayDuration = 0f
        var totalDuringDuration = 0f

        for (day in days) {
            totalDayDuration += (day.endTime.time - day.startTime.time).toFloat()
            totalDuringDuration += (scopeModel.intervals?.get(day.id)
                ?.asSequence()
                ?.fold(0L) { acc, interval ->
                    acc + (interval.end.time - interval.start.time)
                } ?: 0L).toFloat()
        }

        // With zero total day length the ratio is NaN or infinite, and both compare false below.
        val ratio = totalDuringDuration / totalDayDuration
        return ratio <= 0.25f
    }

    /**
     * Answers false once the participant is configured or no initial day was recorded. Every day
     * other than the initial one must still match initialIntervals, and that remainder must not be
     * an empty map.
     */
    override suspend fun isIntervalsSuitableForAllDays(): Boolean {
        return withContext(Dispatchers.IO) {
            if (isIntervalsConfigured()) {
                return@withContext false
            }

            val selectedDayId = initialSelectedDayId ?: return@withContext false

            val currentFilteredIntervals = scopeModel.intervals?.filterKeys { it != selectedDayId }
            val initialFilteredIntervals = scopeModel.initialIntervals?.filterKeys { it != selectedDayId }

            if (currentFilteredIntervals != initialFilteredIntervals ||
                (currentFilteredIntervals != null && currentFilteredIntervals.isEmpty())
            ) {
                return@withContext false
            }

            // Only the first interval's start and the last interval's end are used as the span to
            // test.
            val currentIntervals = scopeModel.intervals?.get(selectedDayId)
            val selectedIntervalStart = currentIntervals?.firstOrNull()?.start
            val selectedIntervalEnd = currentIntervals?.lastOrNull()?.end

            // A selected day with no intervals passes without any window check.
            if (selectedIntervalStart == null || selectedIntervalEnd == null) {
                return@withContext true
            }

            scopeModel.days.orEmpty().forEach { day ->
                if (selectedDayId == day.id) return@forEach

                // Compares hours and minutes only. With a span of 08:00–18:00, a day starting at
                // 09:00 fails, because 09:00 is after 08:00.
                if (day.startTime.isTimeAfter(selectedIntervalStart) ||
                    selectedIntervalEnd.isTimeAfter(day.endTime)) return@withContext false
            }

            return@withContext true
        }
    }

    /**
     * Runs at most once successfully. An ApiException emits Select, any other failure emits
     * Cancel, and cancellation propagates.
     */
    override fun load() {
        if (isLoaded) {
            return
        }

        scope.launch {
            viewState.emit(IntervalsViewState.Loading)

            try {
                loadData()
                isLoaded = true
            } catch (e: CancellationException) {
                throw e
            } catch (e: ApiException) {
                viewState.emit(IntervalsViewState.Action.Select)
            } catch (e: Throwable) {
                viewState.emit(IntervalsViewState.Action.Cancel)
            }
        }
    }

    private suspend fun loadData() {
        val availability = meetingsApi.getMeetingsAvailability()

        // When meetings are unavailable, Loaded is emitted and nothing is fetched; load still
        // marks itself loaded.
        if (!availability.meetingsAvailable) {
            viewState.emit(IntervalsViewState.Loaded)
            return
        }

        // A scope model that is not marked incomplete is kept as is, with no fetch.
        if (!scopeModel.isIncomplete) {
            return
        }

        val participantId = profileRepository.getProfileId(profileId)
        val dayIntervals = meetingsApi.getDayIntervals(participantId)

        val days = arrayListOf<MeetingIntervalsScopeModel.Day>()
        val intervals = linkedMapOf<Long, List<MeetingIntervalsScopeModel.Interval>>()

        for (dayInterval in dayIntervals) {
            // Intervals missing a start or an end are dropped.
            val availableIntervals = dayInterval.intervals.mapNotNull { timeIntervals ->
                MeetingIntervalsScopeModel.Interval(
                    start = timeIntervals.startTime ?: return@mapNotNull null,
                    end = timeIntervals.endTime ?: return@mapNotNull null
                )
            }

            // A day missing its id, start or end is skipped by continue before anything is added,
            // so its intervals are skipped too.
            days.add(
                MeetingIntervalsScopeModel.Day(
                    id = dayInterval.id ?: continue,
                    startTime = dayInterval.startDayTime ?: continue,
                    endTime = dayInterval.endDayTime ?: continue
                )
            )
            // The id is non-null here because the continue above already handled null; the stored
            // list is the mergeIntervals result.
            intervals[dayInterval.id ?: continue] = availableIntervals.mergeIntervals()
        }

        // Days are published before intervals.
        scopeModel.updateDays(days)
        scopeModel.updateIntervals(intervals)
    }

    /**
     * Keeps the current selection if it is still in the list, otherwise picks the day whose start
     * falls on today's date, otherwise the first day. The result is written back to selectedDayId.
     */
    private fun updateSelectedDay(
        days: List<MeetingIntervalsScopeModel.Day>
    ): List<MeetingIntervalsScopeModel.Day> {
        if (days.isEmpty()) {
            return days
        }

        val todayDate = Date().startOfDay()

        val selectedDay = days.firstOrNull { it.id == selectedDayId.value }
            ?: days.firstOrNull { it.startTime.startOfDay() == todayDate }
            ?: days.first()

        selectedDayId.value = selectedDay.id

        if (initialSelectedDayId == null) {
            initialSelectedDayId = selectedDay.id
        }

        return days
    }

    /**
     * Produces one day row per day, plus detail rows only for the selected day. If that id is
     * absent from days, the detail list is empty.
     */
    private fun buildItems(
        selectedDay: Long,
        days: List<MeetingIntervalsScopeModel.Day>,
        intervals: Map<Long, List<MeetingIntervalsScopeModel.Interval>>,
        configured: Boolean
    ): Pair<List<AdapterItem>, List<AdapterItem>> {

        val intervalItems = arrayListOf<AdapterItem>()
        val dayItems = arrayListOf<AdapterItem>()

        for (day in days) {
            val dayIntervals = intervals[day.id].orEmpty()

            // A single interval exactly matching the day bounds is DEFAULT_FULL before
            // configuration and FULL after; any other non-empty list is CUSTOM.
            val status = if (dayIntervals.isEmpty()) {
                MeetingsIntervalsSettings.Status.EMPTY
            } else if (!configured && dayIntervals.isFullDayInterval(day)) {
                MeetingsIntervalsSettings.Status.DEFAULT_FULL
            } else if (dayIntervals.isFullDayInterval(day)) {
                MeetingsIntervalsSettings.Status.FULL
            } else {
                MeetingsIntervalsSettings.Status.CUSTOM
            }

            dayItems.add(
                IntervalsListItem.DayItem(
                    id = day.id,
                    date = day.startTime,
                    status = status,
                    isSelected = day.id == selectedDay
                )
            )

            if (day.id != selectedDay) {
                continue
            }

            // Add header
            intervalItems.add(IntervalsListItem.HeaderItem(status))

            // Add hint
            if (status == MeetingsIntervalsSettings.Status.EMPTY
                || status == MeetingsIntervalsSettings.Status.DEFAULT_FULL
            ) {
                // Hints appear only for EMPTY and DEFAULT_FULL.
                intervalItems.add(IntervalsListItem.HintItem(status))
            }

            // Add intervals
            intervalItems.addAll(
                dayIntervals.map {
                    // Each row carries the selected day's id so it stays tied to that day.
                    IntervalsListItem.IntervalItem(
                        dayId = selectedDay,
                        start = it.start,
                        end = it.end
                    )
                }
            )
            // A trailing EmptyItem follows the intervals for EMPTY and CUSTOM, not for either full
            // status.
            if (status != MeetingsIntervalsSettings.Status.FULL
                && status != MeetingsIntervalsSettings.Status.DEFAULT_FULL
            ) {
                intervalItems.add(IntervalsListItem.EmptyItem)
            }
        }

        return dayItems to intervalItems
    }

    private fun List<MeetingIntervalsScopeModel.Interval>.isFullDayInterval(
        day: MeetingIntervalsScopeModel.Day
    ): Boolean {
        // Uses exact Date equality with the day bounds, so a difference of a millisecond already
        // counts as not full.
        return size == 1 && this[0].start == day.startTime && this[0].end == day.endTime
    }

    private fun gmtCalendar(): Calendar {
        // Uses GMT so hour, minute and date fields are read independently of the device time zone.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"))
    }

    /**
     * Ignores the date and seconds. 10:30 against 10:15 is true; 10:15 against 10:15 is false.
     */
    private fun Date.isTimeAfter(other: Date): Boolean {
        val thisCalendar = gmtCalendar().apply { time = this@isTimeAfter }
        val otherCalendar = gmtCalendar().apply { time = other }

        val thisHour = thisCalendar[Calendar.HOUR_OF_DAY]
        val otherHour = otherCalendar[Calendar.HOUR_OF_DAY]

        val thisMinute = thisCalendar[Calendar.MINUTE]
        val otherMinute = otherCalendar[Calendar.MINUTE]

        return thisHour > otherHour || (thisHour == otherHour && thisMinute > otherMinute)
    }

    /**
     * Keeps this date's GMT time of day and replaces its year, month and day with those of date.
     */
    private fun Date.withDateOf(date: Date): Date {
        val dateCalendar = gmtCalendar().apply { time = date }
        return gmtCalendar().apply {
            time = this@withDateOf
            set(Calendar.DAY_OF_MONTH, dateCalendar[Calendar.DAY_OF_MONTH])
            set(Calendar.MONTH, dateCalendar[Calendar.MONTH])
            set(Calendar.YEAR, dateCalendar[Calendar.YEAR])
        }.time
    }
}
