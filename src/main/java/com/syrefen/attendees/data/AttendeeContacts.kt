package com.syrefen.attendees.data

/**
 * Contact details of an attendee.
 */
data class AttendeeContacts(
    val name: String,
    val phone: String?,
    val email: String?,
    val company: String?,
    val position: String?
) {
}
