/*
 * Declares a source that builds the list-state flow for one event id, given a context.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import kotlinx.coroutines.flow.Flow

/**
 * The sessions and ads of an endless (club) schedule, as one list.
 */
interface SessionsProvider {

    fun createSessions(context: Context, eventId: Long): Flow<SessionsListState>
}
