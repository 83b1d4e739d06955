/*
 * Streams header data for one session within one event.
 */
package com.syrefen.ui.session

import kotlinx.coroutines.flow.Flow

interface SessionHeaderSource {
  fun headerFlow(eventId: Long, sessionId: Long): Flow<SessionDetailsData>
}
