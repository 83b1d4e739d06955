/*
 * Fetches indoor map info for the request's content path and wraps it in Loaded, unless the
 * version checker reports the event data is current, which yields Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.MapsApi
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.EventVersionChecker
import com.syrefen.service.update.isUpToDate

class ReadIndoorMapCollectionOperation(request: EventDataRequest,
                                       private val versions: EventVersionChecker,
                                       private val api: MapsApi) : ReadOperation<IndoorMapInfoResult>(request) {

    override suspend fun load() = when {
        // The version check runs first, so an unchanged event makes no API call.
        versions.isUpToDate(request) -> IndoorMapInfoResult.Empty
        else -> api.getIndoorMapInfo(request.contentPath).let(IndoorMapInfoResult::Loaded)
    }
}
