package com.syrefen.ui.session.polls

import com.syrefen.react.ReactConfig
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

/**
 * Supplies the poll list and the config needed to open one poll.
 */
interface SessionPollsInteractor {

    val eventId: Long

    val pollsFlow: Flow<List<AdapterItem>>

    fun setTitle(title: String)

    /**
     * Suspends; callers must handle failure while fetching.
     */
    suspend fun fetchPoll(pollId: Long): ReactConfig

}
