package com.syrefen.meetings.ui.list

import kotlinx.coroutines.flow.Flow

/**
 * Supplies list content and the title as flows, plus suspend calls to load or refresh them.
 */
interface MeetingsDataSource {

    fun observeMeetings(): Flow<MeetingsListContent>
    fun observeTitle(): Flow<String>

    suspend fun load()
    suspend fun refresh()

    suspend fun isEmpty(): Boolean
    suspend fun isDataAvailable(): Boolean

    fun clearCache()
    fun cancel()
}
