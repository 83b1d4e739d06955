/*
 * List entry for one meeting with an id, an optional subject and date, and a location string;
 * toString labels it Item.
 */
package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem
import java.util.Date

data class MeetingListItem(
    val id: Long,
    val subject: String?,
    val date: Date?,
    val location: String
) : AdapterItem {
    override fun toString(): String =
        "Item(id=$id, subject=$subject, date=$date, location=$location)"
}
