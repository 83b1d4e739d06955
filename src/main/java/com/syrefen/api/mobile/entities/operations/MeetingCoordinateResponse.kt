/*
 * Reply to a meeting coordinate request, carrying the status, the place and the time of the status
 * change.
 */
package com.syrefen.api.mobile.entities.operations

import com.syrefen.api.common.entities.DateAdapter
import com.syrefen.api.mobile.entities.Meeting
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor; a missing status key
 * therefore leaves NONE, and updatedAt is read from statusUpdateDateUtc.
 */
class MeetingCoordinateResponse(
    private val id: Long? = null,
    val status: Meeting.Status? = Meeting.Status.NONE,
    val placeInfo: MeetingLocationResponse? = null,
    @JsonAdapter(DateAdapter::class)
    @SerializedName("statusUpdateDateUtc")
    val updatedAt: Date? = null
)
