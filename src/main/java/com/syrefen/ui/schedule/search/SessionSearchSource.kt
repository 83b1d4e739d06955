/*
 * Searches one event's sessions for text as sectioned items, with the current time supplied by the
 * caller.
 */
package com.syrefen.ui.schedule.search

import android.content.Context
import kotlinx.coroutines.flow.Flow
import app.schedule.SectionedItems
import java.util.Date

interface SessionSearchSource {
    fun searchSessions(context: Context, eventId: Long, text: String, now: Date): Flow<SectionedItems>
}
