/*
 * Streams regular schedule updates for the given app id.
 */
package com.syrefen.ui.schedule.regular.sessions

interface SessionsProvider {

    fun observeSessions(appId: Long): kotlinx.coroutines.flow.Flow<RegularSchedule>
}
