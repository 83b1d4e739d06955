/*
 * Drives a meeting date-and-time picker. It fetches six sets of schedule data at the same time,
 * turns them into days that hold time slots, and publishes the state, the day list, the times of
 * the selected day and an unavailable-dates setting as flows for a view to collect. load() takes
 * the starting selection from the date already held by meetingDetails and launches one pipeline in
 * scope. That pipeline reacts to the unavailable-dates setting and to the selected day, so
 * selectDay and confirm drive it again. selectedTime feeds status() and meetingAttendeeAvatar(),
 * and save() writes the chosen time back to meetingDetails.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.exception.ApiException
import com.syrefen.api.MeetingsApi
import com.syrefen.api.mobile.entities.MeetingDayIntervals
import com.syrefen.api.mobile.entities.MeetingScheduledInterval
import com.syrefen.api.mobile.entities.MeetingUnavailableInterval
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import com.syrefen.meetings.ui.date.MeetingDateSelection.State
import com.syrefen.meetings.ui.date.MeetingDateSelection.Status
import com.syrefen.meetings.ui.date.MeetingDateSelection.UnavailableDates
import com.syrefen.meetings.ui.date.Day as SelectableDay
import com.syrefen.meetings.ui.date.Time as SelectableTime
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.createMainScope
import com.syrefen.startOfDay
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * profileId is turned into an attendee id before any schedule call, and meetingId is used only for
 * the attendee header.
 */
class MeetingDateSelectionModel(
    internal val profileId: Long,
    internal val meetingId: Long,
    private val meetingDetails: MeetingDetailsScopeModel,
) : MeetingDateSelectionInteractor,
    KoinComponent {
    internal val attendeesRepository by inject<AttendeeRepository>()
    private val profileRepository by inject<ProfileRepository>()
    internal val apiService by inject<MeetingsApi>()
    private val analytics by inject<AnalyticsTracker>()
    /**
     * Set to true only after a pipeline emission reaches SUCCESS, so a load that ended EMPTY or in
     * error can be started again by load().
     */
    private var loaded = false

    /**
     * Keyed by slot time in epoch milliseconds; its value is passed as the second argument of
     * observeAttendeeHeader. It is cleared on each fetch result before the days are built.
     */
    internal val cache: MutableMap<Long, Long> = mutableMapOf()

    override fun load() {
        if (loaded) return
        setInitialSelection()
        updateUnavailableVisibility()

        loadData()
    }

    /**
     * Half-open range: with start 1000 and end 2000, 1000 is inside and 2000 is not. A null bound
     * always gives false.
     */
    internal fun isWithinRange(timestamp: Long, start: Date?, end: Date?): Boolean =
        start != null && end != null && timestamp >= start.time && timestamp < end.time

    private fun setInitialSelection() {
        // emptyDate counts as no previous date.
        val previousDate = meetingDetails.date?.takeIf { it != MeetingDetailsScopeModel.emptyDate }
        if (previousDate != null) {
            // The day is stored at start of day so it matches Day.dayTime. The time gets a
            // placeholder AVAILABLE status until the loaded slot replaces it.
            selectedDay.value = SelectableDay(previousDate.date.startOfDay(), true)
            selectedTime.value = SelectableTime(previousDate.date, Status.AVAILABLE, true)
        }
    }

    private fun updateUnavailableVisibility() {
        // With no previous date the setting is ALWAYS_VISIBLE, which confirm leaves alone. With a
        // previous date it starts HIDDEN, so confirm can toggle it.
        if (meetingDetails.date == null || meetingDetails.date == MeetingDetailsScopeModel.emptyDate) {
            unavailableDates.value = UnavailableDates.ALWAYS_VISIBLE
        } else {
            unavailableDates.value = UnavailableDates.HIDDEN
        }
    }

    private fun loadData() {
        // Cancels any earlier pipeline before launching a new one, so only one collector writes
        // the shared flows.
        scope.coroutineContext.cancelChildren()

        flow {
            state.emit(State.LOADING)

            val attendeeId = profileRepository.getProfileId(profileId)
            // -1 means no attendee. The flow stops after EMPTY without emitting, so nothing
            // downstream runs and loaded stays false.
            if (attendeeId == -1L) {
                state.emit(State.EMPTY)
                return@flow
            }

            emit(getApiData(attendeeId))
        }.onEach { cache.clear() }
            .toDaySlots(this)
            .onEach { daysData ->
                if (daysData.all { it.second.all { slot -> slot.status == Status.AVAILABLE || slot.status == Status.AVAILABLE_CURRENT_MEETING } }) {
                    unavailableDates.value = UnavailableDates.ALWAYS_VISIBLE
                } else if (daysData.all { it.second.all { slot -> slot.status != Status.AVAILABLE && slot.status != Status.AVAILABLE_CURRENT_MEETING } }) {
                    unavailableDates.value = UnavailableDates.ALWAYS_VISIBLE
                } else if (daysData.any { d ->
                        d.second.any { slot -> slot.time == selectedTime.value?.time?.time && slot.status != Status.AVAILABLE && slot.status != Status.AVAILABLE_CURRENT_MEETING }
                    }
                ) {
                    unavailableDates.value = UnavailableDates.VISIBLE
                }
            }.flatMapLatest(::daysFlow)
            .onEach { days ->
                if (days.isEmpty()) unavailableDates.value = UnavailableDates.ALWAYS_VISIBLE
            }.flatMapLatest(::daySlotsFlow)
            .catch { if (it is ApiException) state.emit(State.SERVER_ERROR) else state.emit(State.LOADING_ERROR) }
            .onEach { data ->
                var day = data.firstOrNull { it.dayTime == selectedDay.value?.day?.startOfDay() }
                // keeps the previously selected time of day when it exists on the found day
                var slot = day?.slots?.firstOrNull { slot ->
                    val selectedMillis = selectedTime.value?.time?.time
                    // Matches the same time of day on the found day. A selection at 10:00 and a
                    // slot at 10:00 two days later differ by 172,800,000 ms, which is 2 ×
                    // DAY_MILLIS and leaves remainder 0. A 10:30 slot leaves 1,800,000 and does
                    // not match.
                    selectedMillis != null && abs(slot.time - selectedMillis) % DAY_MILLIS == 0L
                }
                // When the selected day is gone, slot is still null here, so the selection falls
                // back to the first slot of the first day.
                if (day == null) {
                    day = data.firstOrNull()
                }
                // A found day with no matching time of day falls back to its first slot.
                if (slot == null && day != null) {
                    slot = day.slots.firstOrNull()
                }
                if (day != null) {
                    // Stores dayTime itself, so the equality checks below match exactly.
                    selectedDay.value = SelectableDay(day.dayTime, true)
                }
                if (slot != null) {
                    // Takes the status from the loaded data, replacing the AVAILABLE placeholder
                    // set by setInitialSelection.
                    selectedTime.value = SelectableTime(Date(slot.time), slot.status, true)
                }

                days.emit(
                    data.asSequence()
                        .map { it.dayTime }
                        .map { date -> SelectableDay(date, date == selectedDay.value?.day) }
                        .toList(),
                )

                // Only the selected day's times are published. If no day matches, slots keeps
                // replaying its previous list.
                data.firstOrNull { it.dayTime == selectedDay.value?.day }
                    ?.slots
                    ?.let { daySlots ->
                        slots.emit(
                            daySlots.map { timeSlot ->
                                SelectableTime(
                                    Date(timeSlot.time),
                                    timeSlot.status,
                                    timeSlot.time == selectedTime.value?.time?.time,
                                )
                            },
                        )
                    }

                // This runs on every pipeline emission, including those caused by a day change or
                // a toggle, not only the first.
                loaded = true
                state.emit(State.SUCCESS)
            }
            .flowOn(Dispatchers.Default)
            .launchIn(scope)
    }

    private fun daySlotsFlow(days: List<Day>): Flow<List<Day>> {
        // The days again on each selected day, so the times follow the day picked.
        return loadDataFlatMapLatest2(days, selectedDay)
    }

    /**
     * dayTime is compared with startOfDay() values of the selection.
     */
    internal data class Day(
        val dayTime: Date,
        val slots: List<TimeSlot>,
    )

    /**
     * time is epoch milliseconds and is compared with Date.time.
     */
    internal data class TimeSlot(
        val time: Long,
        val status: Status,
    )

    private suspend fun daysFlow(daysData: List<Pair<Date, Sequence<TimeSlot>>>): Flow<List<Day>> {
        // The days with the slots that the unavailable-dates setting shows, again on each change.
        return loadDataFlatMapLatest1(daysData, unavailableDates.filterNotNull(), state)
    }

    /**
     * Callers pass the attendee id here, and only the two user loads receive it. The six loads run
     * at the same time. If one fails, coroutineScope cancels the rest and rethrows, and the
     * pipeline's catch turns that into SERVER_ERROR or LOADING_ERROR.
     */
    private suspend fun getApiData(profileId: Long): LoadedApiData {
        return coroutineScope {
            val dayIntervalsDeferred = async { loadDayIntervals() }
            val meetingDurationDeferred = async { loadMeetingDuration() }
            val userUnavailableIntervalsDeferred = async { loadUserUnavailableIntervals(profileId) }
            val attendeeUnavailableIntervalsDeferred = async { loadAttendeeUnavailableIntervals() }
            val userScheduledDaysDeferred = async { loadUserScheduledDays(profileId) }
            val attendeeScheduledDaysDeferred = async { loadAttendeeScheduledDays() }

            // Arguments are awaited in the order of the LoadedApiData constructor parameters.
            LoadedApiData(
                dayIntervalsDeferred.await(),
                meetingDurationDeferred.await(),
                userUnavailableIntervalsDeferred.await(),
                attendeeUnavailableIntervalsDeferred.await(),
                userScheduledDaysDeferred.await(),
                attendeeScheduledDaysDeferred.await(),
            )
        }
    }

    private suspend fun loadDayIntervals(): List<MeetingDayIntervals> =
        dayIntervals()

    private suspend fun loadMeetingDuration(): Long? =
        meetingDurationDeferred(apiService)

    private suspend fun loadUserUnavailableIntervals(profileId: Long): List<MeetingUnavailableInterval> =
        userUnavailableIntervalsDeferred(apiService, profileId)

    private suspend fun loadAttendeeUnavailableIntervals(): List<MeetingUnavailableInterval> =
        attendeeUnavailableIntervals()

    private suspend fun loadUserScheduledDays(profileId: Long): List<MeetingScheduledInterval> =
        userScheduledDaysDeferred(apiService, profileId)

    private suspend fun loadAttendeeScheduledDays(): List<MeetingScheduledInterval> =
        attendeeScheduledDays()

    /**
     * replay = 1 gives late collectors the latest state. distinctUntilChanged drops repeats such
     * as a second LOADING.
     */
    override fun getState(): Flow<State> =
        state
          .distinctUntilChanged()
          .flowOn(Dispatchers.Default)

    override fun getDays(): Flow<List<SelectableDay>> =
        days
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)

    /**
     * Header emissions that are null are skipped.
     */
    override fun attendee(): Flow<AttendeeItem> =
        AttendeeFlow(attendeesRepository.observeAttendeeHeader(profileId, meetingId).filterNotNull())
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)

    /**
     * null until setInitialSelection finds a previous date or the first load picks a day.
     */
    internal val selectedDay = MutableStateFlow<SelectableDay?>(null)

    private val selectedTime = MutableStateFlow<SelectableTime?>(null)

    /**
     * Cancels the pipeline but leaves loaded as it is, so after one success load() returns early
     * and does not restart it.
     */
    override fun unsubscribe() {
        scope.coroutineContext.cancelChildren()
    }

    override fun getTimes(): Flow<List<SelectableTime>> =
        slots
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)

    /**
     * Saves nothing when no time is selected.
     */
    override suspend fun save() {
        withContext(Dispatchers.Default) {
            val time = selectedTime.value?.time
            if (time != null) {
                meetingDetails.updateDate(
                    MeetingDetailsScopeModel.Date(time, false),
                )
            }
        }
    }

    override fun reset() {
        analytics.meetingsTimeslotSelected()
    }

    /**
     * A new day makes daySlotsFlow emit again, and the pipeline then keeps the same time of day on
     * that day when a slot exists for it.
     */
    override fun selectDay(day: SelectableDay) {
        selectedDay.value = day
    }

    /**
     * Feeds status() and meetingAttendeeAvatar(). The published times list is not emitted again
     * here.
     */
    override fun selectTime(time: SelectableTime) {
        selectedTime.value = time
    }

    /**
     * Toggles between VISIBLE and HIDDEN, logging the matching event. ALWAYS_VISIBLE and null are
     * left unchanged. A change makes daysFlow emit again.
     */
    override fun confirm() {
        when (unavailableDates.value) {
            UnavailableDates.VISIBLE -> {
                analytics.hideUnavailableTimeslotsTapped()
                unavailableDates.value = UnavailableDates.HIDDEN
            }
            UnavailableDates.HIDDEN -> {
                analytics.meetingsViewUnavailableTimeslotsTapped()
                unavailableDates.value = UnavailableDates.VISIBLE
            }
            else -> Unit
        }
    }

    /**
     * null until load() sets it; getUnavailableDates filters the null out.
     */
    private val unavailableDates = MutableStateFlow<UnavailableDates?>(null)

    /**
     * replay = 1 on this and the next two flows keeps the last value for collectors that join
     * later.
     */
    private val state = MutableSharedFlow<State>(replay = 1)

    private val days = MutableSharedFlow<List<SelectableDay>>(replay = 1)

    private val slots = MutableSharedFlow<List<SelectableTime>>(replay = 1)

    override fun getUnavailableDates(): Flow<UnavailableDates> =
        unavailableDates
            .filterNotNull()
            .flowOn(Dispatchers.Default)

    override fun status(): Flow<Status> =
        selectedTime
            .filterNotNull()
            .map { it.status }
            .distinctUntilChanged()
            .flowOn(Dispatchers.Default)

    /**
     * cache is read only when the selected time changes. A time without an entry shows Hidden, and
     * flatMapLatest drops the previous avatar flow.
     */
    override fun meetingAttendeeAvatar(): Flow<AvatarState> =
        selectedTime
            .filterNotNull()
            .map { it.time }
            .flatMapLatest { time ->
                // The avatar of the attendee whose meeting takes the selected time, if any.
                cache[time.time]?.let { AttendeeAvatarFlow(attendeesRepository.observeAttendeeHeader(profileId, it)) }
                    ?: flowOf(AvatarState.Hidden)
            }

    /**
     * loadData launches into this scope, and unsubscribe cancels its children.
     */
    private val scope = createMainScope()

    /**
     * Holds the six results of getApiData, in the order they are awaited.
     */
    internal class LoadedApiData(
        val daysIntervals: List<MeetingDayIntervals>,
        val meetingDuration: Long?,
        val userUnavailableIntervals: List<MeetingUnavailableInterval>,
        val attendeeUnavailableIntervals: List<MeetingUnavailableInterval>,
        val userScheduledIntervals: List<MeetingScheduledInterval>,
        val attendeeScheduledIntervals: List<MeetingScheduledInterval>,
    )

    companion object {
        // 86,400,000 ms, used to match the same time of day across days.
        private val DAY_MILLIS = TimeUnit.DAYS.toMillis(1)
    }
}
