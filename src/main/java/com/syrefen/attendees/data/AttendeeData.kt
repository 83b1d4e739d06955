/*
 * Holds one attendee's stored details, text field values, favorite flag and sessions; the mapper
 * reads only textValues.
 */
package com.syrefen.attendees.data

import com.syrefen.db.AttendeeDetails
import com.syrefen.db.SessionTags
import java.util.Date

/**
 * Because attendee and favorite are private, other code can't read them, but they still count in
 * equals, hashCode and copy.
 */
internal data class AttendeeData(
    private val attendee: AttendeeDetails,
    val textValues: List<AttendeeTextValue>,
    private val favorite: Boolean,
    val sessions: List<Session>,
) {

    data class Session(
        val serverId: Long,
        val title: String,
        val startDate: Date,
        val locations: String?,
        val tags: List<SessionTags>,
    )
}
