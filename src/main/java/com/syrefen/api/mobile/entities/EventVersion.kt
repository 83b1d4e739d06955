/*
 * Carries the data version as a Date taken from the JSON key dataVersion, converted by
 * DateAdapter; null when no version is set.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

data class EventVersion(
        @JsonAdapter(DateAdapter::class)
        @SerializedName("dataVersion")
        val version: Date? = null)
