package com.syrefen.meetings.ui.list

/**
 * Contract for the meetings list screen; attachView is expected before the load and refresh calls,
 * and detachView ends the pairing.
 */
interface MeetingsListPresenter {

    fun attachView(view: MeetingsListView)
    fun loadMeetings()
    fun retry()
    fun onViewAppeared()
    fun onPullToRefresh()
    fun onMeetingClicked(meeting: MeetingItem)
    fun onFilterClicked()
    fun onOpenCalendar()
    fun detachView()

}
