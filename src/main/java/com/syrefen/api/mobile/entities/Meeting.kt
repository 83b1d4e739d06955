/*
 * Models one meeting as read from JSON. Gson fills the fields, and DateAdapter converts the start
 * and status-update times. The nested Status enum maps each wire string to a constant.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

data class Meeting(
        val id: Long,
        val attendeeId: Long,
        @SerializedName("status") private val _status: Status?,
        val subject: String?,
        @JsonAdapter(DateAdapter::class)
        val startTime: Date?,
        @JsonAdapter(DateAdapter::class)
        @SerializedName("statusUpdateDateUtc")
        val updatedAt: Date?,
        @SerializedName("placeInfo")
        val location: MeetingLocation?) {

    enum class Status {
        @SerializedName("None")
        NONE,

        @SerializedName("Confirmed")
        CONFIRMED,

        @SerializedName("Canceled")
        CANCELED,

        @SerializedName("Finished")
        FINISHED,

        @SerializedName("NeedConfirmation")
        NEED_CONFIRMATION,

        @SerializedName("WaitConfirmation")
        WAIT_CONFIRMATION
    }

    /**
     * Never null: a missing or null status in the JSON reads as NONE. For example, no status key
     * yields NONE, while "Confirmed" yields CONFIRMED.
     */
    val status: Status
        get() = _status ?: Status.NONE
}
