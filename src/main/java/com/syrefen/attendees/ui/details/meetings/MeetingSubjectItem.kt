package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.g_2

/**
 * Row model holding only an id and a subject, which may be null.
 */
data class MeetingSubjectItem(
    val id: Long,
    val subject: String?
) : g_2 {
    override fun toString(): String = "Item(id=$id, subject=$subject)"
}
