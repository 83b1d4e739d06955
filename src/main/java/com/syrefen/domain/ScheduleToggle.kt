/*
 * Declares an observable on/off flag per event and session, plus a suspending setter.
 */
package com.syrefen.domain

import kotlinx.coroutines.flow.Flow

interface ScheduleToggle {
    fun observeEnabled(eventId: Long, sessionId: Long): Flow<Boolean>
    suspend fun setEnabled(eventId: Long, sessionId: Long, enabled: Boolean)
}
