package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem
import java.util.Date

/**
 * A meeting proposed to the user with its time and place; the changed flags mark what the
 * attendee changed.
 */
data class MeetingItem(
    val id: Long,
    val subject: String?,
    val date: Date,
    val dateChanged: Boolean,
    val location: String,
    val locationChanged: Boolean
) : AdapterItem
