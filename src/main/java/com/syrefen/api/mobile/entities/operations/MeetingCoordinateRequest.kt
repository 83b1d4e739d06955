/*
 * Proposes a place and a start time for an existing meeting, which is identified by meetingId.
 */
package com.syrefen.api.mobile.entities.operations

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import java.util.Date

/**
 * startDateTime is converted through DateAdapter, and meetingId is private, so only serialization
 * reads it.
 */
class MeetingCoordinateRequest(
    private val meetingId: Long,
    val placeInfo: MeetingLocationRequest,
    @JsonAdapter(DateAdapter::class) val startDateTime: Date
)
