/*
 * List entry that pairs a meeting id with an optional subject, bound by MeetingListAdapterModule.
 */
package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem

data class MeetingSubjectItem(
    val id: Long,
    val subject: String?
) : AdapterItem {
    override fun toString(): String = "Item(id=$id, subject=$subject)"
}
