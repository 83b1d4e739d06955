package com.syrefen.api

import com.syrefen.api.mobile.entities.Attendee
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.ChatsAttendees
import com.syrefen.api.mobile.entities.Page

/**
 * Attendee lookups by event token and locale; paged lists take a page number and size.
 */
interface AttendeesApi {

    suspend fun getAttendee(eventToken: String, locale: String, attendeeId: Long): Attendee

    /**
     * The speakers of Speakers.json at the given (signed) url.
     */
    suspend fun getSpeakers(url: String): List<Attendee>

    /**
     * Without an event token the current event's token goes with the request.
     */
    suspend fun getAttendees(eventToken: String? = null, locale: String, page: Int, size: Int, query: String? = null): Page<Attendees.Item>

    suspend fun getAttendees(eventToken: String, locale: String, attendeeIds: List<Long>): List<Attendees.Item>

    suspend fun getChatAttendees(eventToken: String, roomId: String, page: Int, size: Int, query: String?): ChatsAttendees
}
