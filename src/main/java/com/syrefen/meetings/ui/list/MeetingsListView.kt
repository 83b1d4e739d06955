/*
 * Display operations for the meetings list screen, covering list content, empty state, title and
 * dialogs.
 */
package com.syrefen.meetings.ui.list

interface MeetingsListView {

    fun showList()
    fun showNoMeetingsDialog()
    fun showEmptyState()
    fun showContainer()
    fun hideError()
    fun setMeetings(meetings: MeetingsListContent)
    fun setTitle(title: String)
    fun showSignInDialog()

}
