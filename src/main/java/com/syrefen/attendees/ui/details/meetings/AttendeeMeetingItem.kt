package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem

/**
 * A meeting the attendee has invited the user to, not yet answered and with no time proposed.
 */
data class AttendeeMeetingItem(
    val id: Long,
    val subject: String?,
    val attendeeName: String,
    val attendeeThumbnail: String?
) : AdapterItem
