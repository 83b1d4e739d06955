package com.syrefen.meetings.ui.date

import com.syrefen.api.mobile.entities.MeetingInterval
import java.util.Comparator

// Orders meeting intervals by start time, nulls first
class MeetingIntervalComparator<T> : Comparator<T> {

    /**
     * Throws ClassCastException if either argument is not a MeetingInterval, despite the generic
     * T.
     */
    override fun compare(o1: T, o2: T) =
        compareValues((o1 as MeetingInterval).startTime, (o2 as MeetingInterval).startTime)

}
