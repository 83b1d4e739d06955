package com.syrefen.meetings.ui.intervals

import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

/**
 * Contract between the intervals settings screen and its data source. The suspend members may do
 * work before answering, so call them from a coroutine.
 */
internal interface IntervalsSettingsModel {

    val isLoading: Boolean

    val selectedIntervalId: Long

    fun observeState(): Flow<IntervalsViewState>

    fun observeDays(): Flow<List<AdapterItem>>

    fun observeIntervals(): Flow<List<AdapterItem>>

    suspend fun isEditable(): Boolean

    fun load()

    fun refresh()

    fun hasSelection(): Boolean

    fun selectDefault()

    suspend fun isSelectionValid(): Boolean

    fun handleAction(day: IntervalsListItem.DayItem)

    suspend fun confirmSelection()

    suspend fun cancelSelection()

    fun save()

    fun discard()

    fun reset()

    fun dispose()

}
