/*
 * Turns a query string into a flow of search states for that query.
 */
package com.syrefen.multievent.ui.search

import kotlinx.coroutines.flow.Flow

internal interface EventsSearchSource {
    fun searchEvents(query: String): Flow<SearchState>
}
