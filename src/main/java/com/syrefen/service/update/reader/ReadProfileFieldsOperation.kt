/*
 * Fetches the profile model for the request's content path and wraps it in Loaded, returning Empty
 * without a network call when the version checker reports the event is up to date.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.UserProfileApi
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.EventVersionChecker
import com.syrefen.service.update.isUpToDate

class ReadProfileFieldsOperation(request: EventDataRequest,
                                 private val versions: EventVersionChecker,
                                 private val api: UserProfileApi) : ReadOperation<ProfileFieldGroupsResult>(request) {

    override suspend fun load() = when {
        versions.isUpToDate(request) -> ProfileFieldGroupsResult.Empty
        else -> api.getProfileModel(request.contentPath).let(ProfileFieldGroupsResult::Loaded)
    }
}
