/*
 * Drives the attendee details screen. attachView stores the view, starts the attendee load and
 * subscribes to model flows for the header, a favorite signal, the tabs and the favorite toggle,
 * and sends each emission to the view. These observers run in uiScope. The attendee load runs in
 * updateScope so that a retry can restart it alone. detach clears the view and cancels the
 * children of both scopes.
 */
package com.syrefen.attendees.ui.details

import com.syrefen.CoroutineScopes
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.data.AttendeeHeaderData
import com.syrefen.attendees.data.AttendeeState
import com.syrefen.db.AttendeeRole
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.max

internal class AttendeeDetailsPresenter(
        private val model: AttendeeDetailsContract,
        private val router: AttendeeDetailsNavigator
) : AttendeeDetailsPresenterApi {

    /**
     * Null before attachView and after detach. updateAttendee reads it again on every emission and
     * skips the update while it is null.
     */
    private var view: AttendeeDetailsContract2? = null

    /**
     * Holds the last non-null header from observeAttendeeUpdates. Once it is set, an Empty state
     * no longer shows progress.
     */
    private var attendeeData: AttendeeHeaderData? = null

    private val uiScope = CoroutineScopes.createMainScope()

    /**
     * Kept apart from uiScope so that updateAttendee can cancel and restart the load without
     * stopping the observers started in attachView.
     */
    private val updateScope = CoroutineScopes.createMainScope()

    override fun detach() {
        view = null
        uiScope.coroutineContext.cancelChildren()
        updateScope.coroutineContext.cancelChildren()
    }

    override fun onRetryClicked() {
        updateAttendee()
    }

    override fun onFavoriteChanged(isChecked: Boolean) {
        uiScope.launch {
            model.setFavorite(isChecked)
        }
    }

    override fun attachView(view: AttendeeDetailsContract2) {
        // Set before updateAttendee so that its collector finds a view to update.
        this.view = view
        updateAttendee()
        model.observeAttendeeUpdates()
                .onEach { attendeeData ->
                    if (attendeeData != null) {
                        this.attendeeData = attendeeData

                        view.hideProgress()
                        view.showAttendee(attendeeData)
                    }
                }
                .launchIn(uiScope)
        model.observeFavorite()
                .onEach { signedIn ->
                    if (signedIn) {
                        // A true value shows a dialog only while the chat or meeting tab is
                        // current. Other tabs ignore it.
                        when (view.currentTab) {
                            AttendeeTabType.CHAT -> view.showMeetingErrorDialog(AttendeeMeetingStrings.CHAT_TAB)
                            AttendeeTabType.MEETING -> view.showMeetingErrorDialog(AttendeeMeetingStrings.MEETING_TAB)
                            else -> Unit
                        }
                    }
                }
                .launchIn(uiScope)
        model.observeTabs()
                .onEach { tabs ->
                    val page = tabs.indexOfFirst { it.type == model.selectedTab }
                    // indexOfFirst returns -1 when the selected type is not in the list. For
                    // example, two tabs without the selected type give -1, which is shown as page
                    // 0.
                    view.showTabs(tabs, max(0, page))
                }
                .launchIn(uiScope)
        model.observeFavoriteState()
                .onEach { state ->
                    if (state.isVisible) {
                        view.showFavorite(state.isChecked)
                    } else {
                        view.hideFavorite()
                    }
                }
                .launchIn(uiScope)
    }

    override fun onPhotoClicked(title: String, photo: String) {
        router.openPhoto(title, photo)
    }

    override fun setCurrentTab(type: AttendeeTabType) {
        uiScope.launch {
            model.trackTabOpen(type)
        }
    }

    private fun updateAttendee() {
        // Cancels any earlier load first, so that repeated retries never leave two collectors
        // updating the view.
        updateScope.coroutineContext.cancelChildren()
        updateScope.launch {
            model.observeAttendee()
                    .collect { state ->
                        val v = view

                        if (v != null) {
                            when (state) {
                                is AttendeeState.Loading -> v.hideProgress()
                                is AttendeeState.Empty -> if (attendeeData == null) {
                                    v.showProgress()
                                }
                                is AttendeeState.NotFound -> {
                                    v.showLoadError()
                                    v.hideFavorite()
                                    // Replaces the header with a placeholder attendee so that
                                    // earlier data does not stay on screen beside the error.
                                    v.showAttendee(AttendeeHeaderData("", AttendeeRole.ATTENDEE, false,
                                            null, null))
                                    v.showError(state.throwable)
                                }
                                is AttendeeState.Error -> v.showError(state.throwable)
                            }
                        }
                    }
        }
    }
}
