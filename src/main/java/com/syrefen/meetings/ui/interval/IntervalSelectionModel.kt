/*
 * Declares suspend calls to load, save and remove an interval, plus a stream of load states.
 */
package com.syrefen.meetings.ui.interval

import java.util.Date
import kotlinx.coroutines.flow.Flow

interface IntervalSelectionModel {
    suspend fun fetchInterval(): Interval
    suspend fun saveInterval(selectedStart: Date, selectedEnd: Date)
    suspend fun removeInterval()
    fun observeState(): Flow<MeetingsIntervalSelection.State>
}
