package com.syrefen.attendees.data

import com.syrefen.meetings.MeetingStatus

/**
 * Name, company, position and thumbnail may all be null; meeting is null when there is no meeting
 * status.
 */
data class AttendeeItem(
    val id: Long,
    val eventId: Long,
    val locale: String,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val position: String?,
    val thumbnail: String?,
    val authorized: Boolean,
    val favorite: Boolean,
    val meeting: MeetingStatus?,
)
