/*
 * Lists the commands a presenter sends to the date screen. They cover loading and error states,
 * the day and time lists, the hint, the unavailable-dates button, the confirm button and the
 * selected date. MeetingDateSelectionView implements each one.
 */
package com.syrefen.meetings.ui.date

interface DateSelectionViewContract {
    fun showLoading()

    fun hideLoading()

    fun showGenericError()

    fun showNetworkError()

    fun hideInfo()

    fun setDays(days: List<Day>)

    fun setName(name: String)

    fun setTime(time: List<Time>)

    fun showContent()

    fun hideHint()

    fun hideUnavailableDatesButton()

    fun showToolbar()

    fun showPlaceholder()

    fun clearSelection()

    fun disableConfirmButton()

    fun enableConfirmButton()

    fun setHintStatus(status: MeetingDateSelection.Status)

    fun setUnavailableDates(unavailableDates: MeetingDateSelection.UnavailableDates)

    fun hideContent()

    fun showSelectedDate(date: String?)
}
