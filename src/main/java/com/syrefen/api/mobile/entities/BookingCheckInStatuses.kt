/*
 * Wraps a nullable list of check-in statuses so that the whole list can be compared, hashed and
 * printed as one value.
 */
package com.syrefen.api.mobile.entities

class BookingCheckInStatuses(private val items: List<BookingCheckInStatus>? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BookingCheckInStatuses) return false

        // List equality checks the elements in order with BookingCheckInStatus.equals.
        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int {
        return items?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "BookingCheckInStatuses(" +
                "items=$items" +
                ")"
    }
}
