/*
 * Implements PollsApi over MobileApi, sending the since date as the string formatDate produces and
 * adding the configured installation id for ratings.
 */
package com.syrefen.api

import app.service.ApiConfig
import app.service.MobileApi
import com.syrefen.api.common.runApi
import com.syrefen.api.common.entities.formatDate
import com.syrefen.api.mobile.entities.Poll
import com.syrefen.api.mobile.entities.SessionRating
import java.util.Date

class DefaultSessionsApi(
        private val mobileApi: MobileApi,
        private val settings: ApiConfig
) : PollsApi {

    override suspend fun getRatings(eventId: Long, since: Date): List<SessionRating> =
            runApi {
                // A missing ratingPolls list becomes an empty list, so this method never returns
                // null.
                mobileApi.getSessionRatings(settings.installationId, eventId, formatDate(since, true, false)).ratingPolls
                        ?: emptyList()
            }

    /**
     * A null sessionId is passed unchanged to getPolls.
     */
    override suspend fun getPolls(eventId: Long, since: Date, sessionId: Long?): List<Poll> =
            runApi { mobileApi.getPolls(eventId, sessionId, formatDate(since, true, false)) }
}
