/*
 * Holds the attendee list row model and the paging settings used to load those rows page by page.
 */
package com.syrefen.attendees.data

import androidx.paging.PagingConfig
import com.syrefen.meetings.MeetingStatus

/**
 * Builds a row from flat column values in declaration order, and always leaves meeting null.
 */
val attendeeItemMapper = { id: Long, eventId: Long, locale: String, firstName: String?, lastName: String?, company: String?, position: String?, thumbnail: String?, isAuthorized: Boolean, isFavorite: Boolean ->

    AttendeeItem(id, eventId, locale, firstName, lastName, company, position, thumbnail, isAuthorized, isFavorite, null)
}

/**
 * Positional arguments: 50 items per page, prefetch 20 items from an edge, no placeholders, and an
 * initial load of 50.
 */
val pagingConfig = PagingConfig(50, 20, false, 50)

data class AttendeeItem(
    val id: Long,
    val eventId: Long,
    val locale: String,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val position: String?,
    val thumbnail: String?,
    val authorized: Boolean,
    val favorite: Boolean,
    val meeting: MeetingStatus?,
)
