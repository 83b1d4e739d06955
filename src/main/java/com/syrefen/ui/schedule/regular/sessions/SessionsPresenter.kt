/*
 * The presenter contract for the sessions screen: it attaches to a SessionsView and reacts to day,
 * location and filter actions, refresh, and the view appearing or disappearing.
 */
package com.syrefen.ui.schedule.regular.sessions

import app.schedule.ScheduleItem.AdItem
import app.schedule.ScheduleItem.ScheduleEntry

interface SessionsPresenter {

    fun attachView(view: SessionsView)

    fun onDayClicked(dayItem: DayItem)

    fun onFilterClicked(scheduleItem: ScheduleEntry)

    fun onFilterCleared(adItem: AdItem)

    fun setFilterEnabled(scheduleItem: ScheduleEntry, isEnabled: Boolean)

    fun onLocationClicked(locationItem: LocationItem)

    fun onRefresh()

    fun onViewAppeared()

    fun onViewDisappeared()
}
