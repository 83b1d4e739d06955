package com.syrefen.attendees.ui.details.meetings

import com.syrefen.CoroutineScopes
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.meetings.MeetingAction
import com.syrefen.meetings.data.Meeting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class AttendeeMeetingPresenter(
    private val eventId: Long,
    private val userId: Long,
    private val model: MeetingDetailsStore,
    private val router: MeetingActionListener,
    private val authNavigator: AuthNavigator
) : MeetingDetailsPresenter {

    /**
     * All work, including router and view calls, runs in this IO scope unless a call switches
     * threads itself.
     */
    private val scope = CoroutineScopes.createIoScope()
    private var view: MeetingsView? = null

    override fun onLoginClicked() {
        scope.launch { authNavigator.login() }
    }

    override fun onSendChatMessageClicked() {
        scope.launch {
            router.updateMeeting(eventId, userId, model.getLocationName().orEmpty())
        }
    }

    /**
     * The GlobalScope launch is not tied to this presenter's scope, so declineMeeting still runs
     * after the scope is cancelled below.
     */
    override fun unbind() {
        GlobalScope.launch(Dispatchers.IO) {
            model.declineMeeting()
        }
        // Cancelling the scope stops both observers started in bind and any click handlers still
        // running.
        scope.coroutineContext.cancel()
        view = null
    }

    override fun onReplyButtonClicked(meetingId: Long) {
        scope.launch {
            model.removeMeeting()
            router.performAction(eventId, userId, meetingId, MeetingAction.REPLY)
        }
    }

    override fun onItemClicked(id: Long) {
        view?.showLoading()
    }

    override fun onChangeButtonClicked(meetingId: Long) {
        scope.launch {
            model.restoreMeeting()
            router.performAction(eventId, userId, meetingId, MeetingAction.CHANGE)
        }
    }

    override fun onRetryClicked() {
        router.restoreMeeting(eventId, userId)
    }

    override fun onInviteButtonClicked() {
        scope.launch {
            model.refreshMeeting()
            val saveEnabled = model.isSaveEnabled()
            val meetingAccepted = model.isMeetingAccepted()

            // The error takes precedence: an empty state is shown only when saving is enabled but
            // the meeting is not accepted.
            if (!saveEnabled) {
                view?.showError()
            } else if (!meetingAccepted) {
                view?.showEmptyState()
            }

            // The router is called only when neither the error nor the empty state was shown.
            if (saveEnabled && meetingAccepted) {
                router.declineMeeting(eventId, userId)
            }
        }
    }

    override fun onCancelConfirmed() {
        scope.launch {
            model.acceptMeeting()
        }
    }

    /**
     * The view is stored before observation starts, so handleState can reach it when the first
     * message arrives.
     */
    override fun bind(view: MeetingsView) {
        this.view = view
        scope.launch {
            model.declineMeeting()
        }

        model.observeMessages()
            .onEach { state -> handleState(state) }
            .launchIn(scope)

        // Each new state cancels the item flow built for the previous one, and equal item lists
        // are not pushed to the view again.
        model.observeState()
            .flatMapLatest { it.toItems() }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
            .onEach { items -> view.showItems(items) }
            .launchIn(scope)
    }

    private fun handleState(message: MeetingMessage) {
        when (message) {
            // A Loading message closes the view, and a TextMessage closes it before showing the
            // text.
            MeetingMessage.Loading -> view?.close()
            MeetingMessage.Completed -> view?.hideLoading()
            is MeetingMessage.TextMessage -> {
                view?.close()
                view?.showMessage(message.text)
            }
        }
    }

    /**
     * Only a Loaded state produces meeting items; any other state shows the single Ad item.
     */
    private fun MeetingDetailsState.toItems() = when (this) {
        is MeetingDetailsState.Loaded -> {
            when {
                // No time proposed yet: the item is built from the attendee's data
                status == Meeting.Status.NEED_CONFIRMATION && time == null -> model.observeAttendee()
                    .map { attendee ->
                        listOf(
                            AttendeeMeetingItem(
                                id = id,
                                title = subject,
                                attendeeName = attendee.name,
                                attendeeThumbnail = attendee.thumbnail
                            )
                        )
                    }
                // A NEED_CONFIRMATION meeting that already has a time must have a location, or
                // building the item throws.
                status == Meeting.Status.NEED_CONFIRMATION && time != null -> flowOf(
                    listOf(
                        MeetingItem(
                            id = id,
                            title = subject,
                            time = time,
                            timeChanged = timeChanged,
                            location = location?.displayName ?: error("Meeting location cannot be null in NeedReConfirmation state"),
                            locationChanged = locationChanged
                        )
                    )
                )
                status == Meeting.Status.WAIT_CONFIRMATION -> flowOf(
                    listOf(
                        MeetingListItem(
                            id = id,
                            title = subject,
                            time = time,
                            location = location?.displayName ?: error("Meeting location cannot be null in WaitConfirmation state")
                        )
                    )
                )
                // A CONFIRMED meeting must have both a time and a location; a missing one throws
                // and ends the item flow.
                status == Meeting.Status.CONFIRMED -> flowOf(
                    listOf(
                        ProfileApi(
                            id = id,
                            title = subject,
                            time = time ?: error("Meeting time cannot be null in Confirmed state"),
                            location = location?.displayName ?: error("Meeting location cannot be null in Confirmed state")
                        )
                    )
                )
                // CANCELED and FINISHED meetings show a ButtonItem after the meeting item.
                status == Meeting.Status.CANCELED -> flowOf(
                    listOf(
                        MeetingListItem2(
                            id = id,
                            title = subject
                        ), ButtonItem
                    )
                )
                status == Meeting.Status.FINISHED -> flowOf(
                    listOf(
                        ScheduleViewState(
                            id = id,
                            title = subject
                        ), ButtonItem
                    )
                )
                else -> throw NoWhenBranchMatchedException()
            }
        }
        else -> flowOf(listOf(Ad))
    }
}
