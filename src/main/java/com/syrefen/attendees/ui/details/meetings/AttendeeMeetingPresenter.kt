/*
 * Presents one attendee's meeting by turning the store's state stream into list items for a
 * MeetingsView and passing user clicks to the store's tracking calls and the router. attachView
 * stores the view, starts a load and launches two observers in the presenter's main scope. One
 * observer maps messages to close, loading and text calls; the other maps each state to a flow of
 * items. Most click handlers launch in the same scope, so clearing its children in
 * onLocationClicked stops them along with the observers. The view field is shared state: it is
 * null before attachView and after onLocationClicked, and handlers reach it through safe calls.
 */
package com.syrefen.attendees.ui.details.meetings

import com.syrefen.CoroutineScopes
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.meetings.MeetingAction
import com.syrefen.meetings.data.Meeting
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * eventId and userId are passed unchanged to every router call.
 */
internal class AttendeeMeetingPresenter(
    private val eventId: Long,
    private val userId: Long,
    private val model: MeetingDetailsStore,
    private val router: MeetingActionListener,
    private val authNavigator: AuthNavigator
) : MeetingDetailsPresenter {

    /**
     * All work, including router and view calls, runs on the main thread unless a call switches
     * threads itself.
     */
    private val scope = CoroutineScopes.createMainScope()
    /**
     * While null, every view?. call in the handlers is skipped.
     */
    private var view: MeetingsView? = null

    override fun onStart() {
        scope.launch { authNavigator.showLogin() }
    }

    override fun onStop() {
        scope.launch {
            // An absent attendee name is sent as an empty string.
            router.updateMeeting(eventId, userId, model.getAttendeeName().orEmpty())
        }
    }

    /**
     * The GlobalScope launch is not tied to this presenter's scope, so declineMeeting still runs
     * after the scope's children are cancelled below.
     */
    override fun onLocationClicked() {
        GlobalScope.launch(Dispatchers.IO) {
            model.seeMeetings()
        }
        // Cancelling the scope's children stops both observers started in attachView and any click
        // handlers still running; the scope stays usable for the next attachView.
        scope.coroutineContext.cancelChildren()
        view = null
    }

    override fun onAttendeeClicked(meetingId: Long) {
        scope.launch {
            model.trackReply()
            router.performAction(eventId, userId, meetingId, MeetingAction.REPLY)
        }
    }

    override fun onItemClicked(id: Long) {
        // Only shows the loading indicator; the id is not used.
        view?.showLoading()
    }

    override fun onItemRemoved(meetingId: Long) {
        scope.launch {
            model.trackChangeDecision()
            router.performAction(eventId, userId, meetingId, MeetingAction.CHANGE)
        }
    }

    override fun onRetryClicked() {
        // Called directly rather than launched, so it runs synchronously on the caller's thread.
        router.restoreMeeting(eventId, userId)
    }

    override fun onDeleteClicked() {
        scope.launch {
            model.trackInvite()
            // Both checks finish before any view or router call is made.
            val saveEnabled = model.isAuthorized()
            val meetingAccepted = model.isTimeConfigured()

            // If not authorized, an error is shown whatever the time setting is. If authorized but
            // the time is not configured, the intervals alert is shown. For example, authorized
            // true and configured false gives the alert and no invite.
            if (!saveEnabled) {
                view?.showError()
            } else if (!meetingAccepted) {
                view?.showIntervalsAlert()
            }

            // The router invites only when both checks passed, which is exactly the case where no
            // view message was shown.
            if (saveEnabled && meetingAccepted) {
                router.inviteToMeeting(eventId, userId)
            }
        }
    }

    override fun onEditClicked() {
        scope.launch {
            model.cancelMeeting()
        }
    }

    override fun attachView(view: MeetingsView) {
        this.view = view
        scope.launch {
            model.seeMeetings()
        }

        model.observeMessages()
            .onEach { state -> handleState(state) }
            .launchIn(scope)

        // flatMapLatest drops the item flow of an earlier state once a newer state arrives, so an
        // attendee observation stops when the state changes. flowOn moves the upstream mapping to
        // IO, while showItems runs on the main dispatcher. distinctUntilChanged skips lists equal
        // to the previous one.
        model.observeState()
            .flatMapLatest { it.toItems() }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
            .onEach { items -> view.showItems(items) }
            .launchIn(scope)
    }

    private fun handleState(message: MeetingMessage) {
        when (message) {
            // A Loading message closes the view. A TextMessage closes it first and then shows the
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
     * Any state other than Loaded yields a single EmptyMeetingItem. Each Loaded status yields a
     * one-shot flow, except NEED_CONFIRMATION without a time, which follows the attendee stream.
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
                                subject = subject,
                                attendeeName = attendee.name,
                                attendeeThumbnail = attendee.thumbnail
                            )
                        )
                    }
                // A missing location makes error() throw IllegalStateException, which ends the
                // state collector.
                status == Meeting.Status.NEED_CONFIRMATION && time != null -> flowOf(
                    listOf(
                        MeetingItem(
                            id = id,
                            subject = subject,
                            date = time,
                            dateChanged = timeChanged,
                            location = location?.displayName ?: error("Meeting location cannot be null in NeedReConfirmation state"),
                            locationChanged = locationChanged
                        )
                    )
                )
                // Time is passed as it stands and may be null here.
                status == Meeting.Status.WAIT_CONFIRMATION -> flowOf(
                    listOf(
                        MeetingListItem(
                            id = id,
                            subject = subject,
                            date = time,
                            location = location?.displayName ?: error("Meeting location cannot be null in WaitConfirmation state")
                        )
                    )
                )
                status == Meeting.Status.CONFIRMED -> flowOf(
                    listOf(
                        ConfirmedMeetingItem(
                            id = id,
                            subject = subject,
                            date = time ?: error("Meeting time cannot be null in Confirmed state"),
                            location = location?.displayName ?: error("Meeting location cannot be null in Confirmed state")
                        )
                    )
                )
                // CANCELED and FINISHED lists hold two entries, the subject item followed by
                // ButtonItem.
                status == Meeting.Status.CANCELED -> flowOf(
                    listOf(
                        MeetingSubjectItem(
                            id = id,
                            subject = subject
                        ), ButtonItem
                    )
                )
                // Same two-entry shape as CANCELED, but with FinishedMeetingItem first.
                status == Meeting.Status.FINISHED -> flowOf(
                    listOf(
                        FinishedMeetingItem(
                            id = id,
                            subject = subject
                        ), ButtonItem
                    )
                )
                else -> throw NoWhenBranchMatchedException()
            }
        }
        else -> flowOf(listOf(EmptyMeetingItem))
    }
}
