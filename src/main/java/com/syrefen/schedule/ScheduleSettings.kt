/*
 * Declares per-event reads and writes for the schedule screen, each keyed by an event id. Most
 * getters pair with a setter of the same name. Where the values are kept, and what a getter
 * returns before anything was set, is left to the implementation.
 */
package com.syrefen.schedule

import java.util.Date

/**
 * Per-event schedule state kept between visits: what was opened or offered, where the endless
 * schedule was left, and the day and location chosen today.
 */
interface ScheduleSettings {

    fun markScheduleOpened(eventId: Long)

    fun isScheduleOpened(eventId: Long): Boolean

    fun isCalendarSuggestionsShown(eventId: Long): Boolean

    fun markCalendarSuggestionsShown(eventId: Long)

    fun getEndlessPosition(eventId: Long): Int

    fun setEndlessPosition(eventId: Long, position: Int)

    fun getEndlessStateTime(eventId: Long): Long

    fun setEndlessStateTime(eventId: Long, stateTime: Long)

    fun getEndlessOffset(eventId: Long): Int

    fun setEndlessOffset(eventId: Long, offset: Int)

    fun getSelectedDate(eventId: Long): Date

    fun getSelectedLocation(eventId: Long): Long

    fun setSelectedDate(eventId: Long, day: Date)

    fun setSelectedLocation(eventId: Long, locationId: Long)

    fun clearSelection(eventId: Long)
}
