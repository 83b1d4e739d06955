/*
 * Reads the event's tags from the tags api using the content path. When the version checker
 * reports the request as up to date, it returns Empty and makes no call.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.TagsApi
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.EventVersionChecker
import com.syrefen.service.update.isUpToDate

class ReadTagsOperation(
        request: EventDataRequest,
        private val versions: EventVersionChecker,
        private val api: TagsApi) : ReadOperation<TagsResult>(request) {

    override suspend fun load(): TagsResult {

        if (versions.isUpToDate(request)) {

            return TagsResult.Empty
        }

        return TagsResult.Loaded(api.getTags(request.contentPath))
    }
}
