package com.syrefen.meetings.ui.date

import com.syrefen.startOfDay
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<MeetingDateSelectionModel.LoadedApiData>.toDaySlots(
    model: MeetingDateSelectionModel
) = map { data ->
    mutableListOf<Pair<Date, Sequence<MeetingDateSelectionModel.TimeSlot>>>().also { slots ->
        data.daysIntervals.forEach {
            // Intervals without a day are skipped; days are normalised to their start so they
            // compare by date.
            slots += (it.day?.startOfDay() ?: return@forEach) to
                it.intervals.asSequence()
                    .sortedWith(MeetingIntervalComparator())
                    .flatMap { range ->
                        val startTime = range.startTime?.time
                        val endTime = range.endTime?.time
                        // A range missing either bound, or a missing duration, yields no slots instead of failing.
                        if (startTime == null || endTime == null || data.meetingDuration == null) {
                            emptySequence<MeetingDateSelectionModel.TimeSlot>()
                        } else {
                            // Slots follow each other by the meeting duration and must end within the range.
                            generateSequence(startTime) { time -> time + data.meetingDuration }
                                .takeWhile { time -> time + data.meetingDuration <= endTime }
                                .map(SlotStatusAt(data, model))
                        }
                    }
        }
    }
}
