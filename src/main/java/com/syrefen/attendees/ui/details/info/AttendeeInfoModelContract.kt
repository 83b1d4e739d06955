/*
 * Model behind the info presenter, which calls refresh and observeItems on attach, fetchAttendee
 * from action sheets, and clear on detach.
 */
package com.syrefen.attendees.ui.details.info

import com.syrefen.attendees.data.AttendeeContacts
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

internal interface AttendeeInfoModelContract {

    val eventId: Long

    fun refresh()

    fun observeItems(): Flow<List<AdapterItem>>

    fun saveTitle(title: String)

    suspend fun fetchAttendee(): AttendeeContacts?

    fun clear()
}
