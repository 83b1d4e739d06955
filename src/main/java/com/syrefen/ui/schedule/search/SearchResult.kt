/*
 * Pairs the matched sessions with whether the query was empty.
 */
package com.syrefen.ui.schedule.search

import app.schedule.SectionedItems

data class SearchResult(
    val sessions: SectionedItems,
    val isQueryEmpty: Boolean,
)
