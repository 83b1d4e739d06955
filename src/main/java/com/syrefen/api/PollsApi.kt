package com.syrefen.api

import com.syrefen.api.mobile.entities.Poll
import com.syrefen.api.mobile.entities.SessionRating
import java.util.Date

/**
 * Polls and session ratings for an event at a given Date.
 */
interface PollsApi {

    /**
     * id defaults to null and may be left out.
     */
    suspend fun getPolls(eventId: Long, date: Date, id: Long? = null): List<Poll>

    suspend fun getSessionRatings(eventId: Long, date: Date): List<SessionRating>

}
