/*
 * Declares a stream of location counts for an event and a locale.
 */
package com.syrefen.domain

import kotlinx.coroutines.flow.Flow

interface LocationsCounter {
    fun countLocations(eventId: Long, locale: String): Flow<Long>
}
