/*
 * Marks an attendee as a favorite for one event, or clears the mark, and exposes that mark as a
 * Flow. Each change also writes the attendee's fields through FavoriteQueries3 and reports the
 * change to analytics.
 */
package com.syrefen.attendees.domain

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.joinNames
import com.syrefen.db.AttendeeItem as AttendeeEntity
import com.syrefen.db.FavoriteQueries3
import com.syrefen.db.FavoriteType
import com.syrefen.favorites.FavoritesRepository
import kotlinx.coroutines.flow.Flow

class DefaultFavoriteAttendeeUseCase(
    private val favorites: FavoritesRepository,
    private val attendees: FavoriteQueries3,
    private val analytics: AnalyticsTracker
) : FavoriteAttendeeUseCase {

    override fun isFavorite(eventId: Long, attendeeId: Long): Flow<Boolean> {
        return favorites.observeFavorite(eventId, FavoriteType.ATTENDEE, attendeeId)
    }

    override suspend fun setFavorite(attendee: AttendeeItem, favorite: Boolean) {
        // The favorite flag is written first, before the attendee row and the analytics event.
        favorites.setFavorite(attendee.eventId, FavoriteType.ATTENDEE, attendee.id, favorite)

        // The row is written whether the flag is being set or cleared. It copies every field of
        // the AttendeeItem into the db entity.
        attendees.insert(
            AttendeeEntity(
                id = attendee.id,
                eventId = attendee.eventId,
                locale = attendee.locale,
                firstName = attendee.firstName,
                lastName = attendee.lastName,
                company = attendee.company,
                position = attendee.position,
                thumbnail = attendee.thumbnail,
                authorized = attendee.authorized
            )
        )

        // Analytics receives the joined first and last name, not the attendee id.
        val name = joinNames(attendee.firstName, attendee.lastName)
        if (favorite) analytics.personAddedToFavorites(name) else analytics.personRemovedFromFavorites(name)
    }
}
