/*
 * Contract returning a flow of sectioned schedule items for an event and session, identified by
 * server ids.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import app.schedule.SectionedItems
import kotlinx.coroutines.flow.Flow

interface ScheduleRefresher {
    fun refreshSchedule(context: Context,
                        eventServerId: Long,
                        sessionServerId: Long): Flow<SectionedItems>
}
