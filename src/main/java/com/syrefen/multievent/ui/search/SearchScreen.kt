/*
 * Commands a search presenter uses to drive the search UI: the text input and its changes, clear
 * button, progress, result list, empty message, no-connection banner, and an overlay that takes a
 * completion callback.
 */
package com.syrefen.multievent.ui.search

import com.syrefen.multievent.ui.list.EventItem
import kotlinx.coroutines.flow.Flow

internal interface SearchScreen {

    fun clearInput()
    fun textChanges(): Flow<CharSequence>
    fun showClearButton()
    fun hideClearButton()
    fun showProgress()
    fun hideProgress()

    fun showEvents(events: List<EventItem>)
    fun hideEvents()

    fun hideSearchFoundView()
    fun showEventUnlockedView(completion: () -> Unit)

    fun showEmpty(description: CharSequence)
    fun hideEmpty()

    fun showNoConnection()
    fun hideNoConnection()
}
