package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem

/**
 * A meeting whose time has passed.
 */
data class FinishedMeetingItem(
    val id: Long,
    val subject: String?
) : AdapterItem
