/*
 * Fetches the indoor maps for the request's content path, but only when the event settings include
 * an indoor map component and the data is not already up to date.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.MapsApi
import com.syrefen.api.content.entities.hasIndoorMap
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.EventVersionChecker
import com.syrefen.service.update.isUpToDate

class ReadIndoorMapsOperation(request: EventDataRequest,
                              private val versions: EventVersionChecker,
                              private val api: MapsApi) : ReadOperation<IndoorMapResult>(request) {

    override suspend fun load() = when {
        // The component check short-circuits the ||, so events without indoor maps never reach the
        // version check.
        !request.settings.components.hasIndoorMap() || versions.isUpToDate(request) -> IndoorMapResult.Empty
        else -> api.getIndoorMaps(request.contentPath).let(IndoorMapResult::Loaded)
    }
}
