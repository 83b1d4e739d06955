package com.syrefen.attendees.data

/**
 * Pairs an attendee name with a thumbnail string that may be null.
 */
data class AttendeeMeetingData(
    val name: String,
    val thumbnail: String?,
)
