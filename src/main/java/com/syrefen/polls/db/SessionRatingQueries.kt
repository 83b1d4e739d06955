package com.syrefen.polls.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Session rating queries, run in a transaction through Transacter.
 */
interface SessionRatingQueries : Transacter {
    /**
     * Deletes ratings matching the given ids.
     */
    fun deleteSessionRatings(ids: Collection<Long>)

    fun sessionRatingItem(eventId: Long, sessionId: Long): Query<SessionRatingItem>

    fun insertSessionRating(rating: SessionRatingRecord)
}
