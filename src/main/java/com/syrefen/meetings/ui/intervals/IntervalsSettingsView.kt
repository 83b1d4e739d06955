/*
 * A passive view contract a presenter drives: progress, error and empty states, day and interval
 * lists, day selection and scrolling, dialogs, save enablement and hiding the keyboard.
 */
package com.syrefen.meetings.ui.intervals

import com.minyushov.adapter.AdapterItem

internal interface IntervalsSettingsView {

    fun showProgress()

    fun hideProgress()

    fun showError()

    fun hideError()

    fun showEmpty()

    fun showSaveDialog()

    fun setDays(items: List<AdapterItem>)

    fun setIntervalsContent(items: List<AdapterItem>)

    fun selectDay(index: Int)

    fun scrollToSelection()

    fun showDialog()

    fun dismissDialog()

    fun enableSave()

    fun disableSave()

    fun hideKeyboard()

}
