/*
 * Holds a single optional meeting start time, converted by DateAdapter; null when absent.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.Date

data class MeetingDate (
        @JsonAdapter(DateAdapter::class)
        val meetingStartTime: Date? = null)
