/*
 * Ties an attendee id and a location id to the date of a location check-in.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.Date

/**
 * Gson turns date into JSON through DateAdapter, so its wire format is whatever that adapter
 * produces.
 */
data class ScannerLocationCheckIn(
    var attendeeId: Long,
    var locationId: Long,
    @JsonAdapter(DateAdapter::class) var date: Date
)
