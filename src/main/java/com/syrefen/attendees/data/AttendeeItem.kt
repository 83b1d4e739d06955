package com.syrefen.attendees.data

import androidx.paging.PagingConfig

/**
 * Maps a database row to an item; the last constructor argument is always null here.
 */
val attendeeItemMapper = { id: Long, eventId: Long, locale: String, firstName: String?, lastName: String?, company: String?, position: String?, thumbnail: String?, isAuthorized: Boolean, isFavorite: Boolean ->

    AttendeeItem(id, eventId, locale, firstName, lastName, company, position, thumbnail, isAuthorized, isFavorite, null)
}

/**
 * Page size 50, prefetch distance 20, no placeholders, initial load 50 items.
 */
val pagingConfig = PagingConfig(50, 20, false, 50)
