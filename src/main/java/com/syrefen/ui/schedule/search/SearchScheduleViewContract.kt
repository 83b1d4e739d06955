/*
 * What the search screen exposes: a stream of typed query text, and calls showing results, hints
 * or closing the keyboard.
 */
package com.syrefen.ui.schedule.search

import kotlinx.coroutines.flow.Flow
import app.schedule.SectionedItems

interface SearchScheduleViewContract {
    fun queryChanges(): Flow<CharSequence>
    fun showSchedule(schedule: SectionedItems)
    fun showNoResults()
    fun showSearchHint()
    fun hideSearchHint()
    fun hideKeyboard()
}
