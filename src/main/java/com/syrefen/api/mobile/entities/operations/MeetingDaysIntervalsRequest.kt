/*
 * The top-level body that wraps the per-id lists of available time ranges.
 */
package com.syrefen.api.mobile.entities.operations

class MeetingDaysIntervalsRequest(
    private val userAvailableTimes: List<MeetingDaysIntervals>
)
