package com.syrefen.api

import com.syrefen.api.mobile.entities.Poll
import com.syrefen.api.mobile.entities.SessionRating
import java.util.Date

/**
 * Polls and session ratings for an event at a given Date.
 */
interface PollsApi {

    /**
     * sessionId defaults to null and may be left out.
     */
    suspend fun getPolls(eventId: Long, since: Date, sessionId: Long? = null): List<Poll>

    suspend fun getRatings(eventId: Long, since: Date): List<SessionRating>

}
