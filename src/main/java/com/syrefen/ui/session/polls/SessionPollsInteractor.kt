/*
 * Supplies a stream of poll lists, title updates and per-poll ReactConfig lookup for one event.
 */
package com.syrefen.ui.session.polls

import com.syrefen.react.ReactConfig
import kotlinx.coroutines.flow.Flow

interface SessionPollsInteractor {

    val eventId: Long

    fun polls(): Flow<List<SessionPoll>>

    fun setTitle(title: String)

    suspend fun getReactConfig(pollId: Long): ReactConfig

}
