/*
 * Declares session-rating table operations: deleting an event's ratings for the given sessions,
 * reading one session's rating item, and inserting a rating record.
 */
package com.syrefen.polls.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface SessionRatingQueries : Transacter {
    /**
     * Deletes the event's ratings of the given sessions.
     */
    fun deleteSessionRatings(eventId: Long, sessionIds: Collection<Long>)

    fun sessionRatingItem(eventId: Long, sessionId: Long): Query<SessionRatingItem>

    fun insertSessionRating(rating: SessionRatingRecord)
}
