/*
 * Navigation contract that opens one poll for an event, using a title and a ReactConfig.
 */
package com.syrefen.ui.session.polls

import com.syrefen.react.ReactConfig

interface PollsRouter {

    fun openPoll(eventId: Long, title: String, reactConfig: ReactConfig)

}
