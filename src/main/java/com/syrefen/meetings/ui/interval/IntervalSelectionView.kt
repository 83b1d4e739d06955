/*
 * Declares what a presenter can set on screen: day title, intervals with or without selection,
 * load states, save button and menu.
 */
package com.syrefen.meetings.ui.interval

import java.util.Date

interface IntervalSelectionView {
    fun setDay(day: Date)
    fun setInterval(items: List<Date>)
    fun showIntervalWithSelection(items: List<Date>, selectedStart: Date, selectedEnd: Date)
    fun showLoading()
    fun showContent()
    fun showError()
    fun setSaveButtonEnabled(enabled: Boolean)
    fun inflateMenu()
    fun clearMenu()
}
