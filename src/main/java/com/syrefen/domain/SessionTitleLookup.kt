/*
 * Declares a suspending lookup of a session's title by event and session id.
 */
package com.syrefen.domain

interface SessionTitleLookup {
    suspend fun getTitle(eventId: Long, sessionId: Long): String
}
