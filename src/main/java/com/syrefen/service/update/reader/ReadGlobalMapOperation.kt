/*
 * Fetches the global map for the request's content path. It returns Empty when the components
 * include no global map or the content is already current.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.MapsApi
import com.syrefen.api.content.entities.hasGlobalMap
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.EventVersionChecker
import com.syrefen.service.update.isUpToDate

class ReadGlobalMapOperation(
        request: EventDataRequest,
        private val versions: EventVersionChecker,
        private val api: MapsApi
) : ReadOperation<MapResult>(request) {

    override suspend fun load(): MapResult =
            if (!request.settings.components.hasGlobalMap() || versions.isUpToDate(request)) {
                MapResult.Empty
            } else {
                // A failed fetch is not caught here, so it propagates through awaitAll in
                // EventDataReader.read.
                val map = api.getGlobalMap(request.contentPath)
                MapResult.Loaded(map)
            }
}
