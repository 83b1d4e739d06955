/*
 * Presenter contract for the meeting details screen: lifecycle hooks, view attachment, and
 * handlers for clicks, retry and item removal.
 */
package com.syrefen.attendees.ui.details.meetings

interface MeetingDetailsPresenter {

    fun onStart()

    fun onStop()

    fun attachView(view: MeetingsView)

    fun onItemClicked(id: Long)

    fun onEditClicked()

    fun onDeleteClicked()

    fun onLocationClicked()

    fun onAttendeeClicked(id: Long)

    fun onRetryClicked()

    fun onItemRemoved(id: Long)

}
