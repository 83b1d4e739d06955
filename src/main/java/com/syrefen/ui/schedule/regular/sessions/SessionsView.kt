/*
 * The view contract the presenter drives: sectioned state, the empty, content or error display,
 * and the day and location lists.
 */
package com.syrefen.ui.schedule.regular.sessions

import app.schedule.SectionedItems

interface SessionsView {

    fun showState(sections: SectionedItems)

    fun showEmpty()

    fun showContent()

    fun showError()

    fun setDays(days: List<DayItem>)

    fun setLocations(locations: List<LocationItem>)
}
