/*
 * Declares a stream of a session's title for an event and session id.
 */
package com.syrefen.domain

import kotlinx.coroutines.flow.Flow

interface TitleSource {
    fun observeTitle(eventId: Long, sessionId: Long): Flow<String>
}
