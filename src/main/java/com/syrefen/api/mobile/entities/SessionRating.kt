/*
 * Describes one rating poll for a session in an event: whether it is rated, when it last changed,
 * and whether it is deleted.
 */
package com.syrefen.api.mobile.entities

import com.syrefen.api.common.entities.DateAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every field is a val, so a change means building a new instance, for example copy(status =
 * Status.RATED).
 */
data class SessionRating(
    val pollId: Long,
    val eventId: Long,
    val sessionId: Long,
    val status: Status,
    @JsonAdapter(DateAdapter::class) val updatedDate: Date,
    val deleted: Boolean
) {

    /**
     * On the wire these are "notRated" and "rated".
     */
    enum class Status {
        @SerializedName("notRated")
        NOT_RATED,
        @SerializedName("rated")
        RATED
    }
}
