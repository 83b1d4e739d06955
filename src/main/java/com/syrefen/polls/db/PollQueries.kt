package com.syrefen.polls.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Poll and poll-session queries; Transacter lets several run in one transaction.
 */
interface PollQueries : Transacter {
    /**
     * Removes a poll's sessions whose ids are absent from sessionIds.
     */
    fun deleteSessionsNotIn(pollId: Long, sessionIds: Collection<Long>)

    fun insertPollSession(session: PollSession)

    fun deleteSessionsByIds(pollId: Long, sessionIds: Collection<Long>)

    fun selectSessionIds(eventId: Long, pollId: Long): Query<Long>

    fun selectPollItem(eventId: Long, pollId: Long): Query<PollItem>

    fun insertPoll(poll: PollRecord)
}
