/*
 * The data contract behind the sessions screen. It streams days, locations and sectioned schedule
 * status, takes commands to select or clear a day or location, toggles favorites as a suspend
 * call, and exposes an analytics tracker.
 */
package com.syrefen.ui.schedule.regular.sessions

import com.syrefen.analytics.AnalyticsTracker
import java.util.Date
import kotlinx.coroutines.flow.Flow
import app.schedule.SectionedItems

internal interface SessionsModel {

    val analytics: AnalyticsTracker

    fun observeDays(): Flow<List<DayItem>>

    fun observeLocations(): Flow<List<LocationItem>>

    fun selectDay(date: Date)

    fun clearDay()

    fun selectLocation(id: Long)

    fun clearLocations()

    fun observeStatus(): Flow<SectionedItems>

    suspend fun setFavorite(sessionId: Long, favorite: Boolean)
}
