/*
 * After each navigation traversal, publishes the session id of the top screen, or -1 when it is
 * not a SessionHolder.
 */
package com.syrefen.data

import com.syrefen.flow.SessionHolder
import com.syrefen.schedule.ScheduleStore
import flow.Traversal
import kotlinx.coroutines.flow.MutableStateFlow

class SessionIdTracker : ScheduleStore {

    /**
     * -1 means no session, and is also the value before any traversal.
     */
    override val sessionIds = MutableStateFlow(-1L)

    override fun onTraversalEnd(traversal: Traversal) {
        val sessionId = if (traversal.destination.top<Any>() is SessionHolder) {
            (traversal.destination.top<Any>() as SessionHolder).sessionId
        } else {
            -1L
        }
        sessionIds.value = sessionId
    }
}
