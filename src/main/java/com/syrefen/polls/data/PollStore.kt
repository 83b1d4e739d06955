/*
 * Serves ConfigStore from SQLDelight queries; each flow re-runs its query whenever the tables it
 * reads change, and maps the results on the IO dispatcher.
 */
package com.syrefen.polls.data

import com.syrefen.polls.db.PollItem
import com.syrefen.polls.db.PollQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

class PollStore(private val queries: PollQueries) : ConfigStore {

    override fun getPolls(eventId: Long, sessionId: Long): Flow<List<PollItem>> =
        queries.pollItem(eventId, sessionId).asFlow().mapToList(Dispatchers.IO)

    /**
     * mapToOne expects the count query to return exactly one row.
     */
    override fun observePollsCount(eventId: Long, sessionId: Long): Flow<Long> =
        queries.pollCount(eventId, sessionId).asFlow().mapToOne(Dispatchers.IO)
}
