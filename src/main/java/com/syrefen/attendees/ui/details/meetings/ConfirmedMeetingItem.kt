package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem
import java.util.Date

/**
 * A meeting both sides have agreed on.
 */
data class ConfirmedMeetingItem(
    val id: Long,
    val subject: String?,
    val date: Date,
    val location: String
) : AdapterItem
