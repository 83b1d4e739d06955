package com.syrefen.data

import com.syrefen.flow.SessionHolder
import navigation.ScheduleStore
import flow.x_2
import kotlinx.coroutines.flow.MutableStateFlow

class SessionIdTracker : ScheduleStore {

    /**
     * Holds -1 until a session is shown and whenever the current screen holds no session.
     */
    override val sessionIds = MutableStateFlow(-1L)

    override fun updateSessionId(traversal: x_2) {
        // Any holder other than SessionHolder resets the value to -1 rather than keeping the last
        // id.
        val sessionId = if (traversal.b().h() is SessionHolder) {
            (traversal.b().h() as SessionHolder).sessionId
        } else {
            -1L
        }
        sessionIds.value = sessionId
    }
}
