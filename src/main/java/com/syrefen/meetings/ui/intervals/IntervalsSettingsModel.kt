/*
 * The state and action contract behind the intervals settings screen. It exposes flows of view
 * state, day items and interval items, selection queries, and suspending checks and saves. It also
 * has lifecycle calls for binding, loading, refreshing, discarding and disposing.
 */
package com.syrefen.meetings.ui.intervals

import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

internal interface IntervalsSettingsModel {

    fun observeState(): Flow<IntervalsViewState>

    fun observeDays(): Flow<List<AdapterItem>>

    fun observeIntervals(): Flow<List<AdapterItem>>

    fun bind()

    fun load()

    fun refresh()

    fun isLoading(): Boolean

    fun getSelectedIntervalId(): Long

    fun hasSelection(): Boolean

    fun handleAction(day: IntervalsListItem.DayItem)

    suspend fun isIntervalsConfigured(): Boolean

    suspend fun isIntervalsSuitableForAllDays(): Boolean

    suspend fun setDefaultDayIntervalsToAllDays()

    suspend fun save()

    fun onEditTimeIntervalTapped()

    fun selectDefault()

    fun discard()

    fun dispose()

}
