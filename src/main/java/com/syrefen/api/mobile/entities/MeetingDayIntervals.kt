/*
 * Describes one day with its start and end times and the free time ranges inside it.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.Date

data class MeetingDayIntervals (
        val id: Long? = null,

        @JsonAdapter(DateAdapter::class)
        val day: Date? = null,

        @JsonAdapter(DateAdapter::class)
        val startDayTime: Date? = null,

        @JsonAdapter(DateAdapter::class)
        val endDayTime: Date? = null,

        private val availableTimeRanges: List<MeetingInterval>? = null) {

    /**
     * A null range list reads as empty, so callers iterate without null checks.
     */
    val intervals: List<MeetingInterval>
        get() = availableTimeRanges ?: emptyList()
}
