/*
 * Drives interval selection: attaching a view starts collecting the model's load state and fetches
 * the interval, and both render straight into the attached view. Save and remove each call the
 * model, then close the screen through the router. Every coroutine reads the shared view field, so
 * after detach its safe calls do nothing.
 */
package com.syrefen.meetings.ui.interval

import app.log.Logger2
import com.syrefen.CoroutineScopes
import java.util.Date
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Presenter for picking a meeting time interval; all model calls run on its own IO scope, whose
 * jobs detachView cancels.
 */
class MeetingsIntervalSelectionPresenter(
    private val model: IntervalSelectionModel,
    private val router: IntervalSelectionRouter
) :  IntervalSelectionPresenter {
    private val scope = CoroutineScopes.createIoScope()
    private var view: IntervalSelectionView? = null

    private fun fetchInterval() {
        scope.launch {
            try {
                val interval = model.fetchInterval()
                renderInterval(interval)
            } catch (t: CancellationException) {
                // Rethrown so a detach cancels the fetch instead of logging it as a failure.
                throw t
            } catch (t: Throwable) {
                // Other failures are only logged; nothing is rendered.
                Logger2.verbose("Meetings", "Unable to load meeting interval: ${t.message}")
            }

        }
    }

    private fun renderInterval(interval: Interval) {
        // Guards items[0] below, which becomes the day title.
        if (interval.items.isEmpty()) return
        view?.setDay(interval.items[0])

        // Selection and menu need both ends; one null end shows plain items and clears the menu.
        if (interval.selectedStart != null && interval.selectedEnd != null) {
            view?.showIntervalWithSelection(interval.items, interval.selectedStart, interval.selectedEnd)
            view?.inflateMenu()
        } else {
            view?.setInterval(interval.items)
            view?.clearMenu()
        }
    }

    private fun renderState(state: MeetingsIntervalSelection.State) = when(state) {
        MeetingsIntervalSelection.State.LOADING -> view?.showLoading()
        MeetingsIntervalSelection.State.SUCCESS -> view?.showContent()
        MeetingsIntervalSelection.State.ERROR -> view?.showError()
        else -> {}
    }


    override fun onLoad() {
        fetchInterval()
    }

    override fun onSaveClick(selectedStart: Date, selectedEnd: Date) {
        scope.launch {
            model.saveInterval(selectedStart, selectedEnd)
            // Runs only after saveInterval returns normally.
            router.close()
        }
    }

    override fun onIntervalChanged(selectedStart: Date, selectedEnd: Date) {
        // Compares epoch milliseconds, so equal instants in different Date objects match: 10:00 to
        // 10:00 disables save, 10:00 to 10:30 enables it.
        if (selectedStart.time == selectedEnd.time) {
            view?.setSaveButtonEnabled(false)
        } else {
            view?.setSaveButtonEnabled(true)
        }
    }

    override fun onRemoveClick() {
        scope.launch {
            model.removeInterval()
            router.close()
        }
    }

    /**
     * State observation and the fetch are restarted on every attach, since detach cancels the
     * scope's jobs.
     */
    override fun attachView(view: IntervalSelectionView) {
        this.view = view
        model.observeState().onEach(::renderState).launchIn(scope)
        fetchInterval()
    }

    override fun detachView() {
        // Cancels only the children so a later attachView can launch into the same scope again;
        // clearing view afterwards turns late render calls into no-ops.
        scope.coroutineContext.cancelChildren()
        view = null
    }
}
