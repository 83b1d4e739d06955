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

    private var view: AttendeeDetailsContract2? = null

    private var attendeeData: AttendeeHeaderData? = null

    private val uiScope = CoroutineScopes.createIoScope()

    private val updateScope = CoroutineScopes.createIoScope()

    override fun detach() {
        view = null
        // Only the children are cancelled, so both scopes stay usable for the next bind.
        uiScope.coroutineContext.cancelChildren()
        updateScope.coroutineContext.cancelChildren()
    }

    override fun refresh() {
        updateAttendee()
    }

    override fun onFavoriteButtonChecked(isChecked: Boolean) {
        uiScope.launch {
            model.setFavorite(isChecked)
        }
    }

    override fun bind(view: AttendeeDetailsContract2) {
        this.view = view
        updateAttendee()
        // The flows below launch in uiScope and run until detach cancels them; binding again
        // without detach adds a second set.
        model.attendeeData()
                .onEach { attendeeData ->
                    if (attendeeData != null) {
                        this.attendeeData = attendeeData

                        view.showProgress()
                        view.showAttendee(attendeeData)
                    }
                }
                .launchIn(uiScope)
        model.loggedIn()
                .onEach { signedIn ->
                    if (signedIn) {
                        // After sign-in the current chat or meeting tab is selected again by its
                        // string key; other tabs are left as they are.
                        when (view.currentTab) {
                            AttendeeTabType.CHAT -> view.selectTab(AttendeeMeetingStrings.CHAT_TAB)
                            AttendeeTabType.MEETING -> view.selectTab(AttendeeMeetingStrings.MEETING_TAB)
                            else -> Unit
                        }
                    }
                }
                .launchIn(uiScope)
        model.tabs()
                .onEach { tabs ->
                    val page = tabs.indexOfFirst { it.type == model.selectedTab }
                    view.showTabs(tabs, max(0, page))
                }
                .launchIn(uiScope)
        model.favoriteState()
                .onEach { state ->
                    if (state.isVisible) {
                        view.setTabsEnabled(state.isChecked)
                    } else {
                        view.showContent()
                    }
                }
                .launchIn(uiScope)
    }

    override fun openPhoto(title: String, photo: String) {
        router.openPhoto(title, photo)
    }

    override fun onTabSelected(type: AttendeeTabType) {
        uiScope.launch {
            model.selectTab(type)
        }
    }

    private fun updateAttendee() {
        // Cancels any earlier attendee collection first, so refresh and bind never leave two
        // collectors pushing states into the same view.
        updateScope.coroutineContext.cancelChildren()
        updateScope.launch {
            model.attendee()
                    .collect { state ->
                        val v = view

                        if (v != null) {
                            when (state) {
                                is AttendeeState.Loading -> v.showProgress()
                                is AttendeeState.Empty -> if (attendeeData == null) {
                                    v.hideProgress()
                                }
                                is AttendeeState.NotFound -> {
                                    v.showLoadError()
                                    v.showContent()
                                    // Replaces the header with a blank attendee-role placeholder
                                    // so stale data is not left visible next to the error.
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
