package com.syrefen.meetings.ui.interval

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.meetings.ui.MeetingIntervalsScopeModel
import com.syrefen.meetings.ui.common.mergeIntervals
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flowOn
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Данные одного дня мероприятия, для которого производится выбор
 * [Interval]
 *
 * @param activityId Идентификатор дня мероприятия
 * @param meetingsIntervalScopeModel Скоуп модели выбора дней мероприятий и
 * времени участника, используется для сохранения/удаления [Interval]
 * @param start Старт текущего интервала для редактирования если не null
 * @param end Конец текущего интервала для редактирования если не null
 */
internal class MeetingsIntervalSelectionModel(
    private val activityId: Long,
    private val meetingsIntervalScopeModel: MeetingIntervalsScopeModel,
    private val start: Date?,
    private val end: Date?
) : IntervalSelectionModel, KoinComponent {

    companion object {
        private val hourInMinutes = TimeUnit.HOURS.toMinutes(1)
        /**
         * This is simply 30; it is kept as a Long so it compares with hourInMinutes in
         * roundToHalfHour.
         */
        private val halfHourInMinutes = TimeUnit.MINUTES.toMinutes(30)
        private val halfHourInMillis = TimeUnit.MINUTES.toMillis(30)

        /**
         * Округляет минуты вверх: до 30, если их не больше 30, иначе до начала следующего часа
         */
        private fun Date.roundToHalfHour(): Date =
            Calendar.getInstance().apply {
                time = this@roundToHalfHour

                // Minutes 0..30 become 30 and minutes 31..59 become 60, which lenient Calendar
                // rolls into the next hour. For example, 9:10 becomes 9:30, 9:45 becomes 10:00,
                // and 9:00 becomes 9:30. Seconds and milliseconds are kept.
                val minutes = get(Calendar.MINUTE)

                set(
                    Calendar.MINUTE,
                    minutes + ((if (minutes > halfHourInMinutes) hourInMinutes else halfHourInMinutes) - minutes).toInt()
                )
            }.time
    }

    private val analytics by inject<AnalyticsTracker>()

    /**
     * Поток текущего состояния получения списка интервалов времени дня
     */
    private val state = MutableSharedFlow<MeetingsIntervalSelection.State>(1)

    /**
     * Поток текущего состояния получения списка интервалов времени дня
     *
     * @return Поток состояний [MeetingsIntervalSelection.State]
     */
    override fun observeState(): Flow<MeetingsIntervalSelection.State> =
        state.asSharedFlow()

    /**
     * Добавление интервала времени участника в пределах дня мероприятия
     *
     * @param start Время начала
     * @param end Время конца
     */
    override suspend fun saveInterval(start: Date, end: Date): Unit =
        withContext(Dispatchers.Default) {
            analytics.meetingsTimeIntervalSaved()

            // When the scope has no interval map, nothing is saved, but the analytics event above
            // has already been sent.
            val intervals = meetingsIntervalScopeModel.intervals ?: return@withContext

            // minOf and maxOf below normalise the bounds, so passing end before start still stores
            // a forward interval. In edit mode the old interval is removed by equality before the
            // new one is added, and the result is merged again.
            val actualIntervals = (intervals[activityId] ?: emptyList())

            //Если пользователь перезаписывает интервал, то удаляем старый и добавляем
            //новый, а если добавляет новый, то просто добавляем к текущему списку интервалов
            meetingsIntervalScopeModel.updateIntervals(intervals.plus(
                Pair(
                    activityId, if (this@MeetingsIntervalSelectionModel.start != null &&
                        this@MeetingsIntervalSelectionModel.end != null
                    )
                        actualIntervals.asSequence()
                                .minus(
                                    MeetingIntervalsScopeModel.Interval(
                                        this@MeetingsIntervalSelectionModel.start,
                                        this@MeetingsIntervalSelectionModel.end
                                    )
                                )
                                .plus(
                                    MeetingIntervalsScopeModel.Interval(
                                        minOf(start, end),
                                        maxOf(start, end)
                                    )
                                )
                                .toList()
                            .mergeIntervals() else
                            actualIntervals.plus(
                                MeetingIntervalsScopeModel.Interval(minOf(start, end), maxOf(start, end))
                            )
                            .mergeIntervals()
                )
            ))
        }

    /**
     * Удаление выбранного интервала времени пользователя в пределах дня мероприятия
     */
    override suspend fun removeInterval(): Unit = withContext(Dispatchers.Default) {
        // Removal only applies in edit mode, where both bounds are known; the analytics event
        // fires only after this check passes.
        if (start == null || end == null) return@withContext

        analytics.meetingsRemoveTimeIntervalTapped()

        val intervals = meetingsIntervalScopeModel.intervals ?: return@withContext

        val actualIntervals = (intervals[activityId] ?: emptyList())

        // Only this day's entry is replaced; other days in the map stay untouched. A day that is
        // absent gets an entry holding the merge of an empty list.
        meetingsIntervalScopeModel.updateIntervals(intervals.plus(
            Pair(
                activityId,
                actualIntervals.minus(MeetingIntervalsScopeModel.Interval(start, end))
                    .mergeIntervals()
            )
        ))
    }

    /**
     * Загрузка диапазона часов для дня [activityId], который используется в списке временных
     * интервалов при выборе интервала
     *
     * @return Список диапазона часов для дня [activityId], который используется в списке
     * временных интервалов при выборе интервала, на основании диапазона получается список
     * последовательных интервалов времени в пределах одного дня мероприятия разбитый по
     * 30 минут
     */
    override suspend fun fetchInterval(): Interval = withContext(Dispatchers.Default) {
        try {
            state.emit(MeetingsIntervalSelection.State.LOADING)

            // An unknown activityId, or days being null, throws here; the catch block then emits
            // ERROR and rethrows.
            val day = meetingsIntervalScopeModel.days?.find { it.id == activityId } ?: error("Incorrect day's id")
            val dayStartTime = day.startTime
            val roundedDayStartTime = dayStartTime.roundToHalfHour()
            val dayEndTime = day.endTime

            // For a day from 9:10 to 11:00 this gives [9:10, 9:30, 10:00, 10:30, 11:00]. If the
            // rounded start is already at or past the end, only the start and the end remain.
            val data = buildList {
                //Добавляем начало дня, если старт не совпадет с округленным
                if (dayStartTime != roundedDayStartTime) add(dayStartTime)

                //Отбираем часы для списка
                val pickedDates = generateSequence(roundedDayStartTime) {
                    // The strict < stops the grid before dayEndTime, so the end is added exactly
                    // once below even when it falls on a half-hour mark.
                    Date(it.time + halfHourInMillis)
                }.takeWhile { it.time < dayEndTime.time }.toList()

                addAll(pickedDates)

                //Добавляем конец дня
                add(dayEndTime)
            }

            // The constructor's start and end are passed through so the editor can preselect the
            // interval being edited.
            Interval(data, start, end).also {
                state.emit(MeetingsIntervalSelection.State.SUCCESS)
            }
        } catch (error: Throwable) {
            // Cancellation is rethrown without emitting ERROR, so a cancelled load never shows up
            // as a failure.
            if (error is CancellationException) throw error

            state.emit(MeetingsIntervalSelection.State.ERROR)

            throw error
        }

    }
}
