/*
 * Fetches the event schedule at the request's content path, unless the version checker reports the
 * request as up to date, in which case it returns Empty without calling the API.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.EventApi
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.EventVersionChecker
import com.syrefen.service.update.isUpToDate

internal class ReadScheduleOperation(
    request: EventDataRequest,
    private val versions: EventVersionChecker,
    private val api: EventApi
) : ReadOperation<ScheduleResult>(request) {

    override suspend fun load() = when {
        versions.isUpToDate(request) -> ScheduleResult.Empty
        else -> ScheduleResult.Loaded(api.getSchedule(request.contentPath))
    }
}
