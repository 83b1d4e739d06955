/*
 * Holds the current time read from the JSON key currentTime, with DateAdapter converting between
 * the JSON value and Date.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

data class EventTime(
        @JsonAdapter(DateAdapter::class)
        @SerializedName("currentTime")
        val currentTime: Date)
