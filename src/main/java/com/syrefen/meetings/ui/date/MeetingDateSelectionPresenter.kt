/*
 * Presenter for the meeting date screen that connects the model's flows to a view. attach stores
 * the view, launches one collector per model flow in a scope from createIoScope, then calls load,
 * and each collector passes its values to a render method. The render methods turn enum values
 * into view show/hide calls, always through view?, so nothing reaches a view once it is cleared.
 * The user callbacks hand their input to the model, and detach unsubscribes, cancels the
 * collectors and drops the view.
 */
package com.syrefen.meetings.ui.date

import com.syrefen.createIoScope
import com.syrefen.meetings.ui.date.MeetingDateSelection.State
import com.syrefen.meetings.ui.date.MeetingDateSelection.Status
import com.syrefen.meetings.ui.date.MeetingDateSelection.UnavailableDates
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class MeetingDateSelectionPresenter(
    private val model: MeetingDateSelectionInteractor,
    private val router: ScreenCloser
) : DateSelectionPresenter {

    /**
     * detach cancels only this scope's children, not the scope, so the same presenter can be
     * attached again later.
     */
    private val scope = createIoScope()
    /**
     * This is null before attach and after detach, so values that arrive then are dropped
     * silently.
     */
    private var view: DateSelectionViewContract? = null

    private fun renderHeader(event: AttendeeItem) {
        view?.setName(event.name)
    }

    private fun renderData(days: List<Day>) {
        view?.setDays(days)
    }

    private fun handleEvent(event: AvatarState) {
        when (event) {
            AvatarState.Hidden -> view?.clearSelection()
            is AvatarState.Visible -> view?.showSelectedDate(event.avatar)
        }
    }

    /**
     * LOADING only swaps info for the loader and leaves the toolbar and content as the previous
     * state left them.
     */
    private fun renderState(meetingDateSelectionModelStatus: State) {
        when (meetingDateSelectionModelStatus) {
            State.SUCCESS -> {
                view?.hideLoading()
                view?.hideInfo()
                view?.showToolbar()
                view?.showContent()
            }
            State.LOADING -> {
                view?.hideInfo()
                view?.showLoading()
            }
            State.SERVER_ERROR -> {
                view?.hideLoading()
                view?.showToolbar()
                view?.showGenericError()
            }
            State.LOADING_ERROR -> {
                view?.hideLoading()
                view?.showToolbar()
                view?.showNetworkError()
            }
            State.EMPTY -> {
                view?.hideLoading()
                view?.hideInfo()
                view?.hideContent()
                view?.showToolbar()
                view?.showPlaceholder()
            }
        }
    }

    /**
     * Confirm stays enabled for both UNAVAILABLE statuses, which only show a hint, and is disabled
     * only for the MEETING_SCHEDULED statuses.
     */
    private fun renderStatus(status: Status) {
        when (status) {
            Status.AVAILABLE,
            Status.AVAILABLE_CURRENT_MEETING -> {
                view?.hideHint()
                view?.enableConfirmButton()
            }

            Status.UNAVAILABLE_BY_USER,
            Status.UNAVAILABLE_BY_ATTENDEE -> {
                view?.setHintStatus(status)
                view?.enableConfirmButton()
            }

            Status.MEETING_SCHEDULED_BY_USER,
            Status.MEETING_SCHEDULED_BY_ATTENDEE -> {
                view?.setHintStatus(status)
                view?.disableConfirmButton()
            }
        }
    }

    private fun renderTimes(times: List<Time>) {
        view?.setTime(times)
    }

    private fun renderUnavailable(unavailableDates: UnavailableDates) {
        when (unavailableDates) {
            // ALWAYS_VISIBLE hides the toggle button, while VISIBLE and HIDDEN are passed on to
            // the view unchanged.
            UnavailableDates.ALWAYS_VISIBLE -> view?.hideUnavailableDatesButton()
            UnavailableDates.VISIBLE,
            UnavailableDates.HIDDEN -> view?.setUnavailableDates(unavailableDates)
        }
    }

    override fun attach(view: DateSelectionViewContract) {
        this.view = view
        // load is called only after all seven collectors have been launched.
        model.apply {
            getState().onEach { renderState(it) }.launchIn(scope)
            status().onEach { renderStatus(it) }.launchIn(scope)
            attendee().onEach { renderHeader(it) }.launchIn(scope)
            getDays().onEach { renderData(it) }.launchIn(scope)
            getTimes().onEach { renderTimes(it) }.launchIn(scope)
            getUnavailableDates().onEach { renderUnavailable(it) }.launchIn(scope)
            meetingAttendeeAvatar().onEach { handleEvent(it) }.launchIn(scope)
            load()
        }
    }

    override fun onConfirm() {
        // reset, save and close run one after another in one coroutine, so if reset or save
        // throws, the screen is not closed.
        scope.launch {
            model.apply {
                reset()
                save()
                router.close()
            }
        }
    }

    override fun onDaySelected(day: Day) {
        model.selectDay(day)
    }

    override fun onUnavailableDatesClicked() {
        model.confirm()
    }

    override fun onTimeSelected(time: Time) {
        model.selectTime(time)
    }

    override fun onRefresh() {
        model.load()
    }

    /**
     * Unsubscribing comes before cancelling the collectors, and the view is cleared last.
     */
    override fun detach() {
        model.unsubscribe()
        scope.coroutineContext.cancelChildren()
        view = null
    }
}
