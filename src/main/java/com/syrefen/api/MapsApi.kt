/*
 * Declares suspend reads of map content under a contentPath: one global map, plus lists of indoor
 * maps and indoor map info.
 */
package com.syrefen.api

import com.syrefen.api.content.entities.GlobalMap
import com.syrefen.api.content.entities.IndoorMap
import com.syrefen.api.content.entities.IndoorMapInfo

interface MapsApi {

    suspend fun getGlobalMap(contentPath: String): GlobalMap

    suspend fun getIndoorMaps(contentPath: String): List<IndoorMap>

    suspend fun getIndoorMapInfo(contentPath: String): List<IndoorMapInfo>

}
