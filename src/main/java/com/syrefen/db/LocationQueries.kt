package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface LocationQueries : Transacter {

    fun findLocationId(eventId: Long, locale: String, name: String): Query<Long>

    fun insertLocation(location: Location2)

    /**
     * Deletes only rows of this event and locale whose id is in the collection.
     */
    fun deleteLocations(eventId: Long, locale: String, id: Collection<Long>)

    /**
     * Removes every location of the event in that locale, not a single row.
     */
    fun deleteLocation(eventId: Long, locale: String)

    fun findMapId(eventId: Long, locale: String): Query<Long>

    /**
     * Scoped by event and locale as well, because the same location id can exist per locale.
     */
    fun findLocationName(locationId: Long, eventId: Long, locale: String): Query<String>
}
