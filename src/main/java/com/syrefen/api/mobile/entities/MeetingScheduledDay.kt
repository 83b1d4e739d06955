/*
 * One day's booked meetings, with the date converted by DateAdapter and each meeting held as a
 * scheduled interval.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.Date

data class MeetingScheduledDay (
        @JsonAdapter(DateAdapter::class)
        val day: Date? = null,

        private val meetings: List<MeetingScheduledInterval>? = null) {

    /**
     * A null meeting list reads as empty, never null.
     */
    val intervals: List<MeetingScheduledInterval>
        get() = meetings ?: emptyList()
}
