/*
 * Declares the calls an intervals settings view makes on its presenter: binding and detaching the
 * view, screen events, button and alert answers, and taps on interval and day items.
 */
package com.syrefen.meetings.ui.intervals

/**
 * What the intervals settings screen tells its presenter.
 */
internal interface IntervalsSettingsPresenter {

    fun onLoad()

    fun bind(view: IntervalsSettingsView)

    fun detach()

    fun onBackClick()

    fun onConfirmSkipClick()

    fun onSaveClick()

    fun onApplyIntervalsToAllAlertYesClick()

    fun onBack()

    fun onSaveRequested()

    fun onOpen()

    fun onIntervalClick(intervalItem: IntervalsListItem.IntervalItem)

    fun onDayClick(dayItem: IntervalsListItem.DayItem)
}
