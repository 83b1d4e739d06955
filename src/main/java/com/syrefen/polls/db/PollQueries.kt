/*
 * Declares poll table operations: inserting polls and their session links, deleting both by event
 * and poll ids, and reading one session's poll item or poll count.
 */
package com.syrefen.polls.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface PollQueries : Transacter {
    fun insertPoll(poll: PollRecord)

    fun insertPollSession(pollSession: PollSession)

    /**
     * Removes the session links of the given polls.
     */
    fun deletePollSessions(eventId: Long, pollIds: Collection<Long>)

    fun deletePolls(eventId: Long, pollIds: Collection<Long>)

    fun pollItem(eventId: Long, sessionId: Long): Query<PollItem>

    fun pollCount(eventId: Long, sessionId: Long): Query<Long>
}
