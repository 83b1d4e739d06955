/*
 * Contract for observing a session's title as a flow of strings.
 */
package com.syrefen.ui.schedule.modal

import kotlinx.coroutines.flow.Flow

interface SessionTitleSource {
    fun observeTitle(eventServerId: Long, sessionServerId: Long): Flow<String>
}
