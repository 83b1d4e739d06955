/*
 * Fetches global and indoor map content for a content path through the injected content service,
 * running each request inside runApi.
 */
package com.syrefen.api

import com.syrefen.api.common.runApi
import com.syrefen.api.content.entities.GlobalMap
import com.syrefen.api.content.entities.IndoorMap
import com.syrefen.api.content.entities.IndoorMapInfo
import app.api.content.ContentApi

class DefaultMapsApi(private val contentApi: ContentApi) : MapsApi {

    override suspend fun getGlobalMap(contentPath: String): GlobalMap = runApi {
        contentApi.getGlobalMap(contentPath)
    }

    override suspend fun getIndoorMaps(contentPath: String): List<IndoorMap> = runApi {
        contentApi.getIndoorMaps(contentPath).maps.orEmpty()
    }

    /**
     * Reads the indoor map collection rather than the indoor map list; a null maps field yields an
     * empty list instead of null.
     */
    override suspend fun getIndoorMapInfo(contentPath: String): List<IndoorMapInfo> = runApi {
        contentApi.getIndoorMapCollection(contentPath).maps.orEmpty()
    }
}
