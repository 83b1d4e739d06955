/*
 * Merges intervals that overlap or touch into a sorted list of disjoint intervals, by sorting on
 * start and extending the current run while the next start does not pass its end.
 */
package com.syrefen.meetings.ui.common

import com.syrefen.meetings.ui.MeetingIntervalsScopeModel.Interval
import java.util.Date

fun List<Interval>.mergeIntervals(): List<Interval> {
	// Lists of zero or one element are returned as the receiver itself.
	if (size < 2) {
		return this
	}

	val sortedIntervals = sortedWith { leftInterval, rightInterval ->
		compareValues(leftInterval.start, rightInterval.start)
	}
	val firstInterval = sortedIntervals.first()

	var currentStart = firstInterval.start.time
	var currentEnd = firstInterval.end.time
	val mergedIntervals = mutableListOf<Interval>()

	for (i in 1 until sortedIntervals.size) {
		val interval = sortedIntervals[i]

		// Touching intervals merge too: 1-3, 3-5 and 7-8 give 1-5 and 7-8.
		if (interval.start.time <= currentEnd) {
			currentEnd = maxOf(interval.end.time, currentEnd)
		} else {
			mergedIntervals.add(Interval(Date(currentStart), Date(currentEnd)))
			currentStart = interval.start.time
			currentEnd = interval.end.time
		}
	}

	mergedIntervals.add(Interval(Date(currentStart), Date(currentEnd)))
	return mergedIntervals
}
