/*
 * Drives the meetings list view from MeetingsDataSource streams and forwards user actions to
 * MeetingsListRouter. attachView starts the title stream, and onViewAppeared starts the meetings
 * stream plus a check for the meetings time alert. detachView cancels the shared scope and drops
 * the view. Suspend model calls from clicks run in that same scope.
 */
package com.syrefen.meetings.ui.list

import com.syrefen.CoroutineScopes
import com.syrefen.attendees.joinNames
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MeetingsPresenter(
    private val model: MeetingsDataSource,
    private val router: MeetingsListRouter
) :
    MeetingsListPresenter {

    private var view: MeetingsListView? = null
    /**
     * Shared by every collector and launch below, so the cancel in detachView reaches all of them.
     */
    private val scope = CoroutineScopes.createIoScope()

    private fun renderMeetings(content: MeetingsListContent) {
        // Copied to a local so the null check and the calls after it see the same view even if
        // detachView clears the field.
        val view = this.view

        if (view == null) {
            return
        }

        view.setMeetings(content)

        // At least one item shows the list and hides the error; zero items show the container with
        // the empty state instead.
        if (content.items.isNotEmpty()) {
            view.showList()
            view.hideError()
        } else {
            view.showContainer()
            view.showEmptyState()
        }
    }

    override fun attachView(view: MeetingsListView) {
        this.view = view
        model.observeTitle().onEach { view.setTitle(it) }.launchIn(scope)
    }

    override fun onViewAppeared() {
        model.observeMeetings().onEach { renderMeetings(it) }.launchIn(scope)

        scope.launch {
            if (model.shouldShowMeetingsTimeAlert()) {
                view?.showNoMeetingsDialog()
                // The alert is marked as shown right after the dialog request, in the same
                // coroutine.
                model.setMeetingsTimeAlertShown()
            }
        }
    }

    override fun detachView() {
        scope.coroutineContext.cancel()
        view = null
    }

    override fun onBackClicked() {
        router.goBack()
    }

    override fun onOpenCalendar() {
        router.openCalendar()
    }

    override fun onMeetingClicked(meeting: MeetingItem) {
        // Reports the tap to analytics before leaving for the attendee screen.
        model.trackMeetingClicked()
        // The attendee name is built with joinNames from the meeting's first and last name.
        router.openMeetingDetails(meeting.attendeeId, joinNames(meeting.meetingInfo.firstName, meeting.meetingInfo.lastName))
    }

    override fun onSetFreeTimeClicked() {
        scope.launch {
            // Tracking runs before the authorization check, so the tap is recorded whether or not
            // the user is signed in.
            model.trackSetFreeTimeClicked()
            when {
                model.isAuthorized() -> router.openCalendar()
                else -> view?.showSignInDialog()
            }
        }
    }

    override fun onFilterClicked() {
        router.openFilter()
    }

    override fun onSignInClicked() {
        scope.launch {
            model.authorize()
        }
    }
}
