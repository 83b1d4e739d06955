package com.syrefen.polls.data

import com.syrefen.polls.db.SessionRatingItem
import kotlinx.coroutines.flow.Flow

/**
 * The rating poll of a session, as the polls sync stored it.
 */
interface SessionAttributes {

    /**
     * Emits null while the session has no rating poll.
     */
    fun observeRating(eventId: Long, sessionId: Long): Flow<SessionRatingItem?>
}
