package com.syrefen.meetings.ui.list

/**
 * Callbacks the list presenter drives to switch between loading, error, empty and content states.
 */
interface MeetingsListView {

    fun showLoading()
    fun hideLoading()
    fun showEmptyState()
    fun showError()
    fun hideError()
    fun setMeetings(meetings: MeetingsListContent)
    fun setTitle(title: String)
    fun hideContent()

}
