/*
 * Implements LocationsCounter by observing the locationsCount query for one event and locale.
 */
package com.syrefen.domain

import com.syrefen.db.LocationQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

class LocationsSource(private val locations: LocationQueries) :
    LocationsCounter {

    override fun countLocations(eventId: Long, locale: String): Flow<Long> {
        // asFlow re-runs the query on table changes, mapToOne reads its single row on the IO
        // dispatcher, and distinctUntilChanged suppresses repeats of the same count.
        return locations.locationsCount(eventId, locale)
            .asFlow()
            .mapToOne(Dispatchers.IO)
            .distinctUntilChanged()
    }
}
