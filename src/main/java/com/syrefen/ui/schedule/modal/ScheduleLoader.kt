/*
 * Contract for loading a flow of sectioned schedule items for an event and session.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import app.schedule.SectionedItems
import kotlinx.coroutines.flow.Flow

interface ScheduleLoader {
    fun loadSchedule(context: Context, eventServerId: Long, sessionServerId: Long): Flow<SectionedItems>
}
