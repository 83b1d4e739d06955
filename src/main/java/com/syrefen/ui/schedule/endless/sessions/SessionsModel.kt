/*
 * Declares what the endless schedule's presenter reads and changes: a flow of list states, the
 * chosen month or day, favourites and the saved scroll position.
 */
package com.syrefen.ui.schedule.endless.sessions

import java.util.Date
import kotlinx.coroutines.flow.Flow

/**
 * The endless schedule's sessions and the state kept between visits.
 */
interface SessionsModel {

    val schedule: Flow<SessionsListState>

    fun selectMonth(date: Date)

    fun selectDate(date: Date)

    suspend fun setFavorite(sessionId: Long, favorite: Boolean)

    fun restoreScrollPosition(position: ScheduleListPresenter.SchedulePosition)
}
