/*
 * Receives the search screen's events: SearchScheduleView attaches it on appearing, detaches it on
 * disappearing, and forwards back presses, bookmark toggles and taps.
 */
package com.syrefen.ui.schedule.search

import app.schedule.ScheduleItem.AdItem
import app.schedule.ScheduleItem.ScheduleEntry

interface SearchSchedulePresenter2 {
    fun attachView(view: SearchScheduleViewContract)
    fun detachView()
    fun onBackPressed()
    fun onSessionToggled(item: ScheduleEntry, liked: Boolean)
    fun onSessionClicked(item: ScheduleEntry)
    fun onGroupClicked(item: AdItem)
}
