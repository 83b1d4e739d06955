/*
 * Connects a DetailsView to a DetailsPresenter model and a Navigator. bind stores the view, starts
 * collecting eight model flows in one shared scope, routes each flow to a render function that
 * turns a state or event into view calls, and then calls model.load(). Click callbacks pass user
 * actions to the model and the router. Several of them start a coroutine that waits for a
 * suspending model call and closes the screen through the router only if that call succeeds.
 * unbind reverses bind, and every view access is null-safe, so emissions that arrive with no view
 * bound do nothing.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.CoroutineScopes
import com.syrefen.meetings.MeetingAction
import com.syrefen.meetings.MeetingsColors
import com.syrefen.meetings.MeetingsStrings
import com.allenex.syrefen.ui.common.widget.ActionSheetDialog
import app.log.Logger2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class MeetingDetailsPresenter(
    private val model: DetailsPresenter,
    private val router: Navigator
) : MeetingDetailsActions {

    companion object {
        private const val TAG = "MeetingsDetailsPresenter"
    }

    /**
     * Set by bind and cleared by unbind. Render functions read it with ?. or let, so they work
     * with or without a bound view.
     */
    private var view: DetailsView? = null
    /**
     * One scope per presenter instance, shared by all flow collectors, click coroutines and the
     * coroutine that renderError starts.
     */
    private val scope: CoroutineScope = CoroutineScopes.createIoScope()

    /**
     * The view is assigned before any collector is launched, so a render function that runs during
     * this call finds a view to update.
     */
    override fun bind(view: DetailsView) {
        this.view = view

        model
            .observeEvents()
            .onEach { renderControls(it) }
            .launchIn(scope)

        model
            .observeMessage()
            .onEach { renderError(it) }
            .launchIn(scope)

        model
            .observeDialogs()
            .onEach { renderTimeRange(it) }
            .launchIn(scope)

        model
            .observeTheme()
            .onEach { renderTheme(it) }
            .launchIn(scope)

        model
            .observeHints()
            .onEach { renderChat(it) }
            .launchIn(scope)

        model
            .observeDate()
            .onEach { renderDate(it) }
            .launchIn(scope)

        model
            .observeLocation()
            .onEach { renderLocation(it) }
            .launchIn(scope)

        model
            .observeProgress()
            .onEach { renderButton(it) }
            .launchIn(scope)

        // Runs once per bind. The public load below lets the view ask for the data again later.
        model.load()
    }

    /**
     * cancelChildren stops the collectors and any click coroutines still running, but leaves the
     * scope active, so a later bind can launch into it again. The model is disposed before the
     * view reference is dropped.
     */
    override fun unbind() {
        model.dispose()
        scope.coroutineContext.cancelChildren()
        view = null
    }

    override fun load() {
        model.load()
    }

    override fun onAcceptClick() {
        model.onLocationClicked()
        router.openRating(model.eventId, model.meetingId)
    }

    override fun onRejectClick() {
        model.onPause()
        router.openRating(model.eventId, model.meetingId)
    }

    /**
     * model.onDetailsClicked runs synchronously. The coroutine then suspends on confirmDelete, and
     * router.close is reached only if that call returns without throwing.
     */
    override fun onInviteClick() {
        model.onDetailsClicked()
        scope.launch {
            try {
                model.confirmDelete()
                router.close()
            } catch (error: Throwable) {
                // kotlinx's CancellationException is this same class on the JVM. Rethrowing it
                // lets cancellation from unbind end the coroutine instead of being logged. Any
                // other failure is only logged, and the screen stays open.
                if (error is CancellationException) {
                    throw error
                } else {
                    Logger2.verbose(TAG, error)
                }
            }
        }
    }

    override fun onCancelApproved() {
        scope.launch {
            try {
                model.onAddClicked()
                router.close()
            } catch (error: Throwable) {
                if (error is CancellationException) {
                    throw error
                } else {
                    Logger2.verbose(TAG, error)
                }
            }
        }
    }

    /**
     * This callback shares the onShareClicked-then-close path with onOfferClick. The two differ
     * only in the synchronous model call made before the coroutine starts.
     */
    override fun onConfirmClick() {
        model.onResume()
        scope.launch {
            try {
                model.onShareClicked()
                router.close()
            } catch (error: Throwable) {
                if (error is CancellationException) {
                    throw error
                } else {
                    Logger2.verbose(TAG, error)
                }
            }
        }
    }

    override fun onOfferClick() {
        model.onRetry()
        scope.launch {
            try {
                model.onShareClicked()
                router.close()
            } catch (error: Throwable) {
                if (error is CancellationException) {
                    throw error
                } else {
                    Logger2.verbose(TAG, error)
                }
            }
        }
    }

    /**
     * The two ids are read before loadLocation suspends. All three values are then passed together
     * to openSession.
     */
    override fun onOpenChatClick() {
        scope.launch {
            val id = model.eventId
            val meeting = model.meetingId
            val meeting2 = model.loadLocation()

            router.openSession(id, meeting, meeting2)
        }
    }

    /**
     * canEdit() and action are read inside the coroutine, and the view is checked after canEdit()
     * suspends. If unbind ran in the meantime, no menu is shown. The sheet can end up with no
     * items when canEdit() is false and the action is neither REPLY nor CHANGE.
     */
    override fun onAdvancedClick() {
        scope.launch {
            val canJoin = model.canEdit()
            val action = model.action
            view?.let { view ->
                val menu = ActionSheetDialog.Builder().apply {
                    if (canJoin) {
                        // Uses the same path as a direct onOpenChatClick, launching a new
                        // coroutine in the shared scope.
                        addItem(MeetingsStrings.openChat) { onOpenChatClick() }
                    }

                    when (action) {
                        // REPLY and CHANGE each add one highlighted item that calls reloadDetails.
                        // Any other action value adds nothing.
                        MeetingAction.REPLY -> addItem(MeetingsStrings.reply, textColor = MeetingsColors.actionHighlight) { reloadDetails() }
                        MeetingAction.CHANGE -> addItem(MeetingsStrings.change, textColor = MeetingsColors.actionHighlight) { reloadDetails() }
                        else -> Unit
                    }
                }

                view.showImage(menu)
            }
        }
    }

    override fun onMapClick() {
        model.onEditClicked()
        router.openAttendees(model.eventId, model.meetingId)
    }

    override fun onNotificationsToggled(enabled: Boolean) {
        model.setEditMode(enabled)
    }

    override fun onInputChanged(input: String) {
        model.onSearchChanged(input)
    }

    /**
     * The hint text goes straight to the view's setTheme without passing through the model.
     */
    override fun onHintChanged(hint: String) {
        view?.setTheme(hint)
    }

    /**
     * Values from observeDialogs are Attendee objects. Only the name and image are passed to the
     * view.
     */
    private fun renderTimeRange(attendee: Attendee) {
        view?.showNameAndRole(attendee.name, attendee.image)
    }

    /**
     * Each variant triggers its own view call. After that, setPositiveButtonEnabled is applied for
     * every variant using that variant's isActionEnabled.
     */
    private fun renderButton(actionState: ActionState) {
        when (actionState) {
            is ActionState.Invite -> view?.showLoading()
            is ActionState.Offer -> view?.scrollToTop()
            is ActionState.Apply -> view?.showEmptyState()
        }
        view?.setPositiveButtonEnabled(actionState.isActionEnabled)
    }

    /**
     * Public because the action-sheet items built in onAdvancedClick call it.
     */
    fun reloadDetails() {
        model.onDatePicked()
        view?.showSaveButton()
    }

    /**
     * Each branch issues a fixed sequence of view calls. DateState subtypes other than Empty,
     * Pending and NonEmpty fall into the else branch and change nothing.
     */
    private fun renderDate(dateState: DateState) {
        when (dateState) {
            DateState.Empty -> {
                view?.hideLink()
                view?.showEditor()
                view?.showDatePicker()
                view?.showEmptyMessage()
                view?.hideTimePicker()
            }
            DateState.Content.Pending -> {
                view?.showEditor()
                view?.showEmptyMessage()
                view?.hideHints()
                view?.openLink()
                view?.showRemoveConfirmation()
            }
            is DateState.Content.NonEmpty -> {
                view?.showDatePicker()
                view?.setDate(dateState.date)
                view?.setDateHighlighted(dateState.isHighlighted)
                view?.hideDatePicker()

                // With isHintVisible true, the permission request is shown. With it false,
                // showEmptyMessage is called, as in the other two branches.
                if (dateState.isHintVisible) view?.showPermissionRequest()
                else view?.showEmptyMessage()

                view?.openLink()
                view?.showRemoveConfirmation()
            }
            else -> Unit
        }
    }

    private fun renderLocation(locationState: LocationState) {
        when (locationState) {
            LocationState.Empty -> {
                view?.hideEditor()
                view?.hideLoading()
            }
            is LocationState.NonEmpty -> {
                view?.setLocation(locationState.location)
                view?.setLocationHighlighted(locationState.isHighlighted)
                view?.hideRatingDialog()
                view?.showCompleted()
            }
        }
    }

    /**
     * For Error messages, the choice between dialog and snackbar is made only after canEdit()
     * suspends, and the view is looked up at that moment. A dialog is used when canEdit() returns
     * true, otherwise a snackbar. Every other message goes to a snackbar immediately.
     */
    private fun renderError(message: Message2) {
        when (message) {
            is Message2.Error -> {
                scope.launch {
                    if (model.canEdit()) {
                        view?.showDialog(message)
                    } else {
                        view?.showSnackbar(message)
                    }
                }
            }
            else -> view?.showSnackbar(message)
        }
    }

    /**
     * The view is captured once, so all calls in a branch reach the same instance. With no view
     * bound, the event is dropped rather than queued.
     */
    private fun renderControls(uiEvent: UiEvent) {
        view?.let { view ->
            when (uiEvent) {
                UiEvent.Dismissed -> {
                    view.hideSharing()
                    view.clearInputs()
                    view.showTimePicker()
                    view.showKeyboard()
                }
                UiEvent.Cancelled -> {
                    view.hideSharing()
                    view.clearInputs()
                    view.hideRemoveConfirmation()
                }
                UiEvent.Confirmed -> {
                    view.clearInputs()
                    view.showTimePicker()
                    view.closeScreen()
                    view.showSharing()
                }
                UiEvent.Navigation.OpenCalendar -> {
                    view.hideSharing()
                    view.showTimePicker()
                    view.closeScreen()
                    view.showMap()
                }
                UiEvent.Navigation.OpenMap -> {
                    view.hideSharing()
                    view.showTimePicker()
                    view.closeScreen()
                    view.hideSaveButton()
                }
                UiEvent.Navigation.OpenAttendees -> view.showTimePicker()
            }
        }
    }

    /**
     * Hidden calls showAnnouncement. Visible passes its hints list to showHints.
     */
    private fun renderChat(hintState: HintState) {
        when (hintState) {
            HintState.Hidden -> view?.showAnnouncement()
            is HintState.Visible -> view?.showHints(hintState.hints)
        }
    }

    /**
     * Hidden hides the keyboard and shows the announcement. Visible sets the theme text and its
     * editable flag, then calls showShareSheet.
     */
    private fun renderTheme(themeState: ThemeState) {
        when (themeState) {
            ThemeState.Hidden -> {
                view?.hideKeyboard()
                view?.showAnnouncement()
            }
            is ThemeState.Visible -> {
                view?.setTheme(themeState.theme)
                view?.setThemeEditable(themeState.isEditable)
                view?.showShareSheet()
            }
        }
    }
}
