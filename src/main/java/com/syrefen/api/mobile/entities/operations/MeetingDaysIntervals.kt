/*
 * Groups a list of available time ranges under one numeric id.
 */
package com.syrefen.api.mobile.entities.operations

class MeetingDaysIntervals(
    private val id: Long,
    private val availableTimeRanges: List<MeetingDayInterval>
)
