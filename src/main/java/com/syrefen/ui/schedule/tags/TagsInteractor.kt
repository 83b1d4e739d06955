/*
 * Contract for loading tags, observing them and the selected count as flows, toggling or clearing
 * selection, and starting or stopping work.
 */
package com.syrefen.ui.schedule.tags

import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

interface TagsInteractor {

    fun isEnabled(): Boolean

    fun observeTags(): Flow<List<AdapterItem>>

    fun observeSelectedCount(): Flow<Int>

    fun toggleTag(tag: TagItem)

    suspend fun loadTags()

    suspend fun clearSelection()

    fun start()

    fun stop()
}
