package com.syrefen.api

import com.syrefen.api.content.entities.GlobalMap
import com.syrefen.api.content.entities.IndoorMap
import com.syrefen.api.content.entities.IndoorMapInfo

/**
 * Maps for an event: one global map plus lists of indoor maps and their infos.
 */
interface MapsApi {

    suspend fun getGlobalMap(eventId: String): GlobalMap

    suspend fun getIndoorMaps(eventId: String): List<IndoorMap>

    suspend fun getIndoorMapInfos(eventId: String): List<IndoorMapInfo>

}
