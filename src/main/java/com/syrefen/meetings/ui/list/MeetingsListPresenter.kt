package com.syrefen.meetings.ui.list

/**
 * Contract for the meetings list screen; attachView is expected before the click calls, and
 * detachView ends the pairing.
 */
interface MeetingsListPresenter {

    fun attachView(view: MeetingsListView)
    fun onBackClicked()
    fun onSignInClicked()
    fun onViewAppeared()
    fun onSetFreeTimeClicked()
    fun onMeetingClicked(meeting: MeetingItem)
    fun onFilterClicked()
    fun onOpenCalendar()
    fun detachView()

}
