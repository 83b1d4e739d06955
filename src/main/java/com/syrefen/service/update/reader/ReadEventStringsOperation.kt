/*
 * Fetches the event strings for the request's content path unless the version checker reports the
 * content up to date. It returns Empty in that case and whenever the fetch fails, so a strings
 * error does not fail the whole read.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.EventApi
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.EventVersionChecker
import com.syrefen.service.update.isUpToDate
import java.util.concurrent.CancellationException

class ReadEventStringsOperation(
        request: EventDataRequest,
        private val versions: EventVersionChecker,
        private val api: EventApi
) : ReadOperation<StringsResult>(request) {

    override suspend fun load(): StringsResult =
            if (versions.isUpToDate(request)) {
                StringsResult.Empty
            } else {
                try {
                    val strings = api.getStrings(request.contentPath)
                    StringsResult.Loaded(strings)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    StringsResult.Empty
                }
            }
}
