package com.syrefen.attendees.data

import com.syrefen.db.AttendeeRole

/**
 * Carries an attendee's name, role, authorized flag and two nullable image strings.
 */
data class AttendeeHeaderData(
    val name: String,
    val role: AttendeeRole,
    val authorized: Boolean,
    val image: String?,
    val originalImage: String?,
)
