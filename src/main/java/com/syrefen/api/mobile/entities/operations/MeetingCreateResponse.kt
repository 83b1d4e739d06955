/*
 * Reply to meeting creation, carrying the new meeting id and the time its status changed.
 */
package com.syrefen.api.mobile.entities.operations

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * updatedAt maps to the JSON key statusUpdateDateUtc through DateAdapter, and a missing key leaves
 * it null.
 */
class MeetingCreateResponse(
    val id: Long? = null,
    @JsonAdapter(DateAdapter::class)
    @SerializedName("statusUpdateDateUtc")
    val updatedAt: Date? = null
)
