/*
 * Declares the events a view sends its presenter, plus attach and detach as the view appears and
 * disappears.
 */
package com.syrefen.meetings.ui.interval

import java.util.Date

interface IntervalSelectionPresenter {
    fun onLoad()
    fun onSaveClick(selectedStart: Date, selectedEnd: Date)
    fun onIntervalChanged(selectedStart: Date, selectedEnd: Date)
    fun onRemoveClick()
    fun attachView(view: IntervalSelectionView)
    fun detachView()
}
