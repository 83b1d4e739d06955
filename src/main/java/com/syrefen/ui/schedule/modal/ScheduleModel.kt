/*
 * The data source for a modal schedule: title and sectioned items as flows, plus a suspending
 * favorite toggle, on top of the schedule state.
 */
package com.syrefen.ui.schedule.modal

import com.syrefen.ui.schedule.common.ScheduleStateSource
import kotlinx.coroutines.flow.Flow
import app.schedule.SectionedItems

internal interface ScheduleModel : ScheduleStateSource {

    fun observeTitle(): Flow<String>

    suspend fun setFavorite(sessionId: Long, favorite: Boolean)
    fun observeItems(): Flow<SectionedItems>
}
