package com.syrefen.api

import com.syrefen.api.mobile.entities.Attendee
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.ChatsAttendees
import com.syrefen.api.mobile.entities.Page

/**
 * Attendee lookups; paged and filtered lists take offset and limit.
 */
interface AttendeesApi {

    suspend fun getAttendeesByIds(eventId: String, authToken: String, attendeeIds: List<Long>): List<Attendees.Item>

    suspend fun getAttendee(eventId: String, authToken: String, attendeeId: Long): Attendee

    suspend fun getAttendeeList(eventId: String): List<Attendee>

    /**
     * eventId, authToken and filter default to null; offset and limit have no default and must
     * always be passed.
     */
    suspend fun getAttendees(eventId: String? = null, authToken: String? = null, offset: Int, limit: Int, filter: String? = null): Page<Attendees.Item>

    suspend fun getChatsAttendees(eventId: String, authToken: String, offset: Int, limit: Int, filter: String): ChatsAttendees
}
