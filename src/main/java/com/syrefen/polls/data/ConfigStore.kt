/*
 * Declares reactive access to a session's stored polls and their count.
 */
package com.syrefen.polls.data

import com.syrefen.polls.db.PollItem
import kotlinx.coroutines.flow.Flow

/**
 * The polls of a session, as the polls sync stored them.
 */
interface ConfigStore {

    fun getPolls(eventId: Long, sessionId: Long): Flow<List<PollItem>>

    fun observePollsCount(eventId: Long, sessionId: Long): Flow<Long>
}
