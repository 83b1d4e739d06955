/*
 * Holds one check-in outcome decoded by Gson: a booking id, an attendee id and a status enum.
 * Equality, hashing and the text form all cover those same three fields.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

class BookingCheckInStatus {

    @SerializedName("status")
    private var _status: Status? = null

    /**
     * Both ids default to 0 rather than null, so two unset ids compare equal.
     */
    private var bookingId: Long = 0L
    private var attendeeId: Long = 0L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookingCheckInStatus) return false

        if (bookingId != other.bookingId) return false
        if (attendeeId != other.attendeeId) return false
        if (_status != other._status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = bookingId.hashCode()
        result = 31 * result + attendeeId.hashCode()
        // A null status adds 0, so hashing stays consistent with equals when both statuses are
        // null.
        result = 31 * result + (_status?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "BookingCheckInStatus(" +
                "bookingId=$bookingId, " +
                "attendeeId=$attendeeId, " +
                "_status=$_status" +
                ")"
    }

    enum class Status {
        @SerializedName("success")
        SUCCESS,

        @SerializedName("attendeeNotRegistered")
        NOT_REGISTERED,

        @SerializedName("attendeeNotFound")
        NOT_FOUND,

        /**
         * No annotation maps a JSON key to this constant.
         */
        UNKNOWN
    }
}
