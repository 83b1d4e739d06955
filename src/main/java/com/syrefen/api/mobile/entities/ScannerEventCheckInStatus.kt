/*
 * Pairs an attendee id with a check-in outcome that can only be passed or rejected.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

data class ScannerEventCheckInStatus(var attendeeId: Long, var status: Status) {

    /**
     * Gson reads and writes these values as the strings "passed" and "rejected", not as the
     * constant names.
     */
    enum class Status {
        @SerializedName("passed")
        PASSED,
        @SerializedName("rejected")
        REJECTED
    }
}
