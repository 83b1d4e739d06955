/*
 * Contract for observing an attendee's favorite state per event and for changing it.
 */
package com.syrefen.attendees.domain

import com.syrefen.attendees.data.AttendeeItem
import kotlinx.coroutines.flow.Flow

interface FavoriteAttendeeUseCase {

    fun isFavorite(eventId: Long, attendeeId: Long): Flow<Boolean>

    suspend fun setFavorite(attendee: AttendeeItem, favorite: Boolean)
}
