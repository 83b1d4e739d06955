/*
 * Reply to a meeting cancel that holds only the status update time, read from statusUpdateDateUtc
 * through DateAdapter.
 */
package com.syrefen.api.mobile.entities.operations

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

class MeetingsCancelResponse(
    @JsonAdapter(DateAdapter::class)
    @SerializedName("statusUpdateDateUtc")
    val updatedAt: Date? = null
)
