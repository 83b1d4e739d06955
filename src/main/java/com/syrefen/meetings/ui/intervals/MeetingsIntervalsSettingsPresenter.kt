/*
 * Connects an intervals settings screen with its model and navigator. bind stores the view and
 * starts three flow collections on an IO scope. View states set the save button, dialog and error
 * visibility, interval lists go to showDays, and day content goes straight to the view. Click
 * handlers either call the model directly or launch coroutines that query or save through the
 * model and then route back or close. The nullable view field is shared by all handlers and
 * cleared in detach, so calls made through it after detach do nothing.
 */
package com.syrefen.meetings.ui.intervals

import app.log.Logger2 as Logger
import com.syrefen.CoroutineScopes
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class MeetingsIntervalsSettingsPresenter(
    private val model: IntervalsSettingsModel,
    private val router: IntervalsNavigator,
) : IntervalsSettingsPresenter {

    /**
     * Every launch below and each collection started in bind runs in this scope, and detach
     * cancels only its children.
     */
    private val scope = CoroutineScopes.createIoScope()
    private var view: IntervalsSettingsView? = null

    override fun onLoad() {
        model.load()
    }

    override fun bind(view: IntervalsSettingsView) {
        this.view = view
        // Calling bind again without detach starts a second set of collections on the same scope.
        model.observeState()
            .onEach(::handleAction)
            .launchIn(scope)

        model.observeIntervals()
            .onEach(::showDays)
            .launchIn(scope)

        // view::setIntervalsContent is bound to the view passed here, not to the field, so it
        // keeps targeting this view until detach cancels the collection.
        model.observeDays()
            .onEach(view::setIntervalsContent)
            .launchIn(scope)

        model.bind()

        model.load()
    }

    override fun onConfirmSkipClick() {
        scope.launch {
            // Configured intervals lead back one step; otherwise the router closes.
            if (model.isIntervalsConfigured()) {
                router.goBack()
            } else {
                router.close()
            }
        }
    }

    override fun onApplyIntervalsToAllAlertYesClick() {
        scope.launch {
            // Failures other than cancellation are only logged, and onApplyOrSave still runs
            // afterwards; cancellation is rethrown so the coroutine ends.
            try {
                model.setDefaultDayIntervalsToAllDays()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.verbose(TAG, "Unable to save intervals", e)
            }

            onApplyOrSave()
        }
    }

    override fun onBack() {
        onApplyOrSave()
    }

    override fun onOpen() {
        // The model is disposed before routing, and the selection screen gets only the selected
        // id, with no start or end.
        model.dispose()
        router.openIntervalSelection(
            meetingId = model.getSelectedIntervalId(),
        )
    }

    /**
     * Cancelling the scope's children stops the three collections started in bind; the scope stays
     * usable for a later bind.
     */
    override fun detach() {
        model.refresh()
        scope.coroutineContext.cancelChildren()
        view = null
    }

    override fun onSaveRequested() {
        save()
    }

    override fun onBackClick() {
        // With a selection the user is asked through the save dialog; without one this acts like
        // confirming the skip.
        if (model.hasSelection()) {
            view?.showSaveDialog()
        } else {
            onConfirmSkipClick()
        }
    }

    override fun onSaveClick() {
        scope.launch {
            model.selectDefault()

            // If the intervals suit all days, the view scrolls to the selection and nothing is
            // saved; otherwise the flow goes on to onApplyOrSave.
            if (model.isIntervalsSuitableForAllDays()) {
                view?.scrollToSelection()
                return@launch
            }

            onApplyOrSave()
        }
    }

    override fun onIntervalClick(intervalItem: IntervalsListItem.IntervalItem) {
        model.onEditTimeIntervalTapped()
        router.openIntervalSelection(
            meetingId = model.getSelectedIntervalId(),
            selectedStart = intervalItem.start,
            selectedEnd = intervalItem.end,
        )
    }

    override fun onDayClick(dayItem: IntervalsListItem.DayItem) {
        // discard runs before the day item is passed to model.handleAction.
        model.discard()
        model.handleAction(dayItem)
    }

    private fun showDays(days: List<AdapterItem>) {
        view?.setDays(days)

        // For [header, unselected day, selected day] the index is 2 and selectDay(2) is called;
        // with no selected day the index is -1 and nothing is selected.
        val selectedIndex = days.indexOfFirst { it is IntervalsListItem.DayItem && it.isSelected }
        if (selectedIndex >= 0) {
            view?.selectDay(selectedIndex)
        }
    }

    private fun onApplyOrSave() {
        // While the model reports loading, only the progress is hidden and no save starts.
        if (model.isLoading()) {
            view?.hideProgress()
        } else {
            save()
        }
    }

    private fun handleAction(action: IntervalsViewState) {
        // Every state except Loading calls disableSave first; Cancel then enables it again.
        when (action) {
            IntervalsViewState.Idle -> {
                view?.disableSave()
                view?.dismissDialog()
                view?.hideKeyboard()
            }
            IntervalsViewState.Loading -> {
                view?.showError()
                view?.showEmpty()
            }
            IntervalsViewState.Loaded -> {
                view?.disableSave()
                view?.showError()
                view?.showProgress()
            }
            IntervalsViewState.Action.Select -> {
                view?.disableSave()
                view?.hideError()
            }
            IntervalsViewState.Action.Cancel -> {
                view?.disableSave()
                view?.enableSave()
            }
            IntervalsViewState.Action.Confirm -> {
                view?.disableSave()
                view?.showDialog()
            }
        }
    }

    private fun save() {
        scope.launch {
            try {
                // router.goBack runs only after model.save returns without throwing; other errors
                // are logged under TAG and no navigation happens.
                model.save()
                router.goBack()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger.verbose(TAG, "Unable to save intervals", e)
            }
        }
    }

    private companion object {

        private const val TAG = "IntervalsSettings"
    }
}
