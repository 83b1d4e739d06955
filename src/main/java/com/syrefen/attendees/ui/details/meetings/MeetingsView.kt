/*
 * Display operations a presenter calls: close, show a message or an error, show and hide loading,
 * show an intervals alert, and show a new item list.
 */
package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem

interface MeetingsView {

    fun close()

    fun showMessage(message: CharSequence)

    fun showError()

    fun showLoading()

    fun hideLoading()

    fun showIntervalsAlert()

    fun showItems(items: List<AdapterItem>)

}
