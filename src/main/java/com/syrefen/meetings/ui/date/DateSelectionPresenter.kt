/*
 * Receives the date screen's user actions between attach to a view and detach.
 */
package com.syrefen.meetings.ui.date

interface DateSelectionPresenter {
    fun attach(view: DateSelectionViewContract)

    fun detach()

    fun onDaySelected(day: Day)

    fun onTimeSelected(slot: Time)

    fun onConfirm()

    fun onRefresh()

    fun onUnavailableDatesClicked()
}
