/*
 * Serves SessionAttributes from one SQLDelight query that re-emits when its tables change, mapping
 * rows on the IO dispatcher.
 */
package com.syrefen.polls.data

import com.syrefen.polls.db.SessionRatingItem
import com.syrefen.polls.db.SessionRatingQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

class SessionRatingStore(private val queries: SessionRatingQueries) : SessionAttributes {

    /**
     * mapToOneOrNull emits null when the query finds no row.
     */
    override fun observeRating(eventId: Long, sessionId: Long): Flow<SessionRatingItem?> =
        queries.sessionRatingItem(eventId, sessionId).asFlow().mapToOneOrNull(Dispatchers.IO)
}
