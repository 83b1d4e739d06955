/*
 * One booked slot: the JSON key meetingPartnerId maps to attendeeId, and the start and end times
 * pass through DateAdapter. Every field may be null.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

data class MeetingScheduledInterval (
        @SerializedName("meetingPartnerId")
        val attendeeId: Long? = null,

        @JsonAdapter(DateAdapter::class)
        val startTime: Date? = null,

        @JsonAdapter(DateAdapter::class)
        val endTime: Date? = null)
