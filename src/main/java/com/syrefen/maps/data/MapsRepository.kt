package com.syrefen.maps.data

import com.syrefen.db.GlobalMap2
import kotlinx.coroutines.flow.Flow

/**
 * Read-only source of map data; every method returns a Flow that emits again when the underlying
 * data changes.
 */
interface MapsRepository {

    fun observeLocation(eventId: Long): Flow<GlobalMap2>

    fun observeGlobalMapPins(eventId: Long): Flow<List<GlobalMapPin>>

    /**
     * Emits nothing while no pin with that id exists in the event.
     */
    fun observeGlobalMapPin(eventId: Long, pinId: Long): Flow<GlobalMapPin>

    /**
     * The indoor map of that id, under the given name; emits nothing while there is none.
     */
    fun observeIndoorItemByName(eventId: Long, itemId: Long, query: String): Flow<IndoorItem>

    fun observeIndoorItem(eventId: Long, locationId: Long, itemId: String): Flow<IndoorItem>

    fun observeIndoorItems(eventId: Long): Flow<List<IndoorItem>>

    fun observeIndoorMapPins(eventId: Long, itemId: Long): Flow<List<IndoorMapPin>>

    fun observeIndoorMapPin(eventId: Long, itemId: Long, pinId: Long): Flow<IndoorMapPin>
}
