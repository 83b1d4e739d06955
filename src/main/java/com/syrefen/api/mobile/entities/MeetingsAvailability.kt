/*
 * Holds one availability flag read from the JSON key meetingsDaysAvailable, with a constructor
 * default of false, and compares, hashes and prints instances by that flag alone.
 */
package com.syrefen.api.mobile.entities

import com.google.gson.annotations.SerializedName

class MeetingsAvailability(
    @SerializedName("meetingsDaysAvailable")
    val meetingsAvailable: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeetingsAvailability) return false

        if (meetingsAvailable != other.meetingsAvailable) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash is 1 for true and 0 for false, which agrees with equals because that flag is
        // the only compared value.
        return if (meetingsAvailable) 1 else 0
    }

    override fun toString(): String {
        return "MeetingsAvailability(" +
                "meetingsAvailable=$meetingsAvailable" +
                ")"
    }
}
