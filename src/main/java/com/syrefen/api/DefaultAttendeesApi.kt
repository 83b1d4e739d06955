/*
 * Fetches attendee, speaker and chat member data by forwarding each call to MobileApi, or to
 * ContentApi for speakers, inside runApi. Several calls return only the items list of the
 * response.
 */
package com.syrefen.api

import app.api.content.ContentApi
import app.service.MobileApi
import com.syrefen.api.common.runApi
import com.syrefen.api.mobile.entities.Attendee
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.AttendeesRequest
import com.syrefen.api.mobile.entities.ChatsAttendees
import com.syrefen.api.mobile.entities.Page

class DefaultAttendeesApi(private val api: MobileApi, private val contentApi: ContentApi) : AttendeesApi {

    override suspend fun getAttendee(eventToken: String, locale: String, attendeeId: Long): Attendee = runApi {
        api.getAttendee(eventToken, locale, attendeeId)
    }

    override suspend fun getSpeakers(url: String): List<Attendee> = runApi {
        contentApi.getSpeakers(url).items
    }

    /**
     * Only this query takes a null eventToken, which goes to the mobile API unchanged with the
     * paging values and query.
     */
    override suspend fun getAttendees(eventToken: String?, locale: String, page: Int, size: Int, query: String?): Page<Attendees.Item> = runApi {
        api.getAttendeesPage(eventToken, locale, page, size, query)
    }

    override suspend fun getAttendees(eventToken: String, locale: String, attendeeIds: List<Long>): List<Attendees.Item> = runApi {
        // The ids are wrapped in an AttendeesRequest, and only the items of the reply are
        // returned.
        api.getAttendeesByIds(eventToken, locale, AttendeesRequest(attendeeIds)).items
    }

    // The second parameter of the mobile API call is left at its default value
    override suspend fun getChatAttendees(eventToken: String, roomId: String, page: Int, size: Int, query: String?): ChatsAttendees = runApi {
        // Named arguments keep roomId and the later values out of the defaulted second parameter.
        api.getChatsAttendees(eventToken, roomId = roomId, page = page, size = size, search = query)
    }

    private companion object
}
