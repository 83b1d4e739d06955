package com.syrefen.attendees.data

/**
 * One attendee text field, holding its field id, type and string value.
 */
data class AttendeeTextValue(
    val fieldId: String,
    val type: String,
    val value: String,
)
