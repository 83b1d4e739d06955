package com.syrefen.ui.session.polls

import com.syrefen.react.ReactConfig

interface PollsRouter {

    /**
     * pollId is a String here, while ids elsewhere in this package are Long.
     */
    fun openPoll(eventId: Long, pollId: String, config: ReactConfig)

}
