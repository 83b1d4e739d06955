package model

/**
 * An attendee as the meeting screens show it: the names and the avatar of the attendee's meeting
 * data.
 */
data class AttendeeEntry(
    val firstName: String?,
    val lastName: String?,
    val avatarUrl: String?,
)
