/*
 * Stores per-event schedule screen state in EventPreferences, with each value keyed by the event
 * id and a fixed key name. The opened and calendar-suggestions flags are only ever set to true
 * here and read false until then. The endless list position and offset are written as longs and
 * narrowed back to Int on read, while the state time stays a Long. The selected-date key carries
 * the current epoch day, so set, get and clear all address only today's entry, while the
 * selected-location key has no day part.
 */
package com.syrefen.data

import com.syrefen.events.EventPreferences
import com.syrefen.schedule.ScheduleSettings
import java.util.Date
import java.util.concurrent.TimeUnit

class SchedulePreferences(private val preferences: EventPreferences) : ScheduleSettings {

    override fun markScheduleOpened(eventId: Long) {
        preferences.putBoolean(eventId, OPENED, true)
    }

    override fun isScheduleOpened(eventId: Long): Boolean {
        return preferences.getBoolean(eventId, OPENED, false)
    }

    override fun isCalendarSuggestionsShown(eventId: Long): Boolean {
        return preferences.getBoolean(eventId, CALENDAR_SUGGESTIONS, false)
    }

    override fun markCalendarSuggestionsShown(eventId: Long) {
        preferences.putBoolean(eventId, CALENDAR_SUGGESTIONS, true)
    }

    override fun getEndlessPosition(eventId: Long): Int {
        // Returns -1 when no position has been stored for the event.
        return preferences.getLong(eventId, ENDLESS_POSITION, -1L).toInt()
    }

    override fun setEndlessPosition(eventId: Long, position: Int) {
        preferences.putLong(eventId, ENDLESS_POSITION, position.toLong())
    }

    override fun getEndlessStateTime(eventId: Long): Long {
        return preferences.getLong(eventId, ENDLESS_STATE_TIME, 0L)
    }

    override fun setEndlessStateTime(eventId: Long, stateTime: Long) {
        preferences.putLong(eventId, ENDLESS_STATE_TIME, stateTime)
    }

    override fun getEndlessOffset(eventId: Long): Int {
        return preferences.getLong(eventId, ENDLESS_OFFSET, 0L).toInt()
    }

    override fun setEndlessOffset(eventId: Long, offset: Int) {
        preferences.putLong(eventId, ENDLESS_OFFSET, offset.toLong())
    }

    override fun getSelectedDate(eventId: Long): Date {
        // Epoch days count whole UTC days of 86,400,000 ms, so at 172,800,000 ms the key ends in
        // ".2"; with no entry for today the 0L default yields Date(0), the epoch.
        return Date(preferences.getLong(eventId, "$SELECTED_DATE.${currentEpochDay()}", 0L))
    }

    override fun getSelectedLocation(eventId: Long): Long {
        // Returns -1 when no location has been selected.
        return preferences.getLong(eventId, "$SELECTED_LOCATION", -1L)
    }

    override fun setSelectedDate(eventId: Long, day: Date) {
        preferences.putLong(eventId, "$SELECTED_DATE.${currentEpochDay()}", day.time)
    }

    override fun setSelectedLocation(eventId: Long, locationId: Long) {
        preferences.putLong(eventId, SELECTED_LOCATION, locationId)
    }

    override fun clearSelection(eventId: Long) {
        // Only today's date key is removed; values saved under earlier days' keys are left in
        // place.
        preferences.remove(eventId, "$SELECTED_DATE.${currentEpochDay()}")
        preferences.remove(eventId, SELECTED_LOCATION)
    }

    // The selected date is stored per calendar day, so it is forgotten once the day changes.
    private fun currentEpochDay() = (System.currentTimeMillis() / TimeUnit.DAYS.toMillis(1)).toInt()

    companion object {
        private const val OPENED = "schedule.opened"
        private const val CALENDAR_SUGGESTIONS = "schedule.calendarSuggestions"
        private const val ENDLESS_POSITION = "schedule.endless.position"
        private const val ENDLESS_OFFSET = "schedule.endless.offset"
        private const val ENDLESS_STATE_TIME = "schedule.endless.state-time"
        private const val SELECTED_DATE = "schedule.selectedDate"
        private const val SELECTED_LOCATION = "schedule.selectedLocation"
    }

}
