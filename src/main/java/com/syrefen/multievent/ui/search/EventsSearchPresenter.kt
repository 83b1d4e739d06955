/*
 * Runs the events search screen. Once a view is attached, its text changes are debounced and
 * passed to the model, and each SearchState the model emits becomes a fixed set of show and hide
 * calls on the view. flatMapLatest drops a previous query's results as soon as a newer query
 * arrives. The pipeline lives in an IO scope owned by this presenter, and detachView cancels it.
 */
package com.syrefen.multievent.ui.search

import com.syrefen.CoroutineScopes
import com.syrefen.multievent.ui.list.EventItem
import com.syrefen.multievent.ui.search.SearchState.EmptyState
import com.syrefen.multievent.ui.search.SearchState.ErrorState
import com.syrefen.multievent.ui.search.SearchState.EventsState
import com.syrefen.multievent.ui.search.SearchState.EventsWithHiddenState
import com.syrefen.multievent.ui.search.SearchState.IdleState
import com.syrefen.multievent.ui.search.SearchState.LoginBlockedState
import com.syrefen.multievent.ui.search.SearchState.NotFoundState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.Dispatchers

/**
 * This is how long, in milliseconds, a query must stay unchanged before it is searched. For
 * example, typing "abc" with 100 ms between keys sends only "abc".
 */
private const val SEARCH_DEBOUNCE_DELAY = 200L

internal class EventsSearchPresenter(
    private val model: EventsSearchSource,
    private val router: EventSelectionListener
) : SearchPresenter {

    private var view: SearchScreen? = null
    /**
     * Collection started in attachView is bound to this scope and stops when detachView cancels
     * it.
     */
    private val scope: CoroutineScope = CoroutineScopes.createIoScope()

    override fun attachView(view: SearchScreen) {
        this.view = view
        // The lambdas below use the non-null view parameter rather than the nullable field.
        view.textChanges()
            .debounce(SEARCH_DEBOUNCE_DELAY)
            .flatMapLatest { model.searchEvents(it.toString()) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
            .onEach {
                when (it) {
                    // Idle only shows progress and hides the clear button, so the other views keep
                    // whatever the previous state set.
                    IdleState -> {
                        view.showProgress()
                        view.hideClearButton()
                    }
                    is EmptyState -> {
                        view.hideProgress()
                        view.hideClearButton()
                        view.showEmpty(it.description)
                        view.hideEvents()
                        view.hideNoConnection()
                        view.hideSearchFoundView()
                    }
                    is NotFoundState -> {
                        view.hideProgress()
                        view.showClearButton()
                        view.showEmpty(it.description)
                        view.hideEvents()
                        view.hideNoConnection()
                        view.hideSearchFoundView()
                    }
                    is EventsState -> {
                        view.hideProgress()
                        view.showClearButton()
                        view.hideEmpty()
                        view.showEvents(it.events)
                        view.hideNoConnection()
                        view.hideSearchFoundView()
                    }
                    is EventsWithHiddenState -> {
                        view.hideProgress()
                        view.showClearButton()
                        view.hideEmpty()
                        view.hideEvents()
                        view.hideNoConnection()
                        // The list stays hidden until the view invokes this callback, for example
                        // after the user unlocks hidden events.
                        view.showEventUnlockedView { view.showEvents(it.events) }
                    }
                    is ErrorState -> {
                        view.hideProgress()
                        view.showClearButton()
                        view.hideEmpty()
                        // On error, the events carried by the state are still shown next to the
                        // no-connection indicator.
                        view.showEvents(it.events)
                        view.showNoConnection()
                        view.hideSearchFoundView()
                    }
                    is LoginBlockedState -> {
                        view.hideProgress()
                        view.showClearButton()
                        // The description can be null for this state, and an empty string is shown
                        // instead.
                        view.showEmpty(it.description ?: "")
                        view.hideEvents()
                        view.hideNoConnection()
                        view.hideSearchFoundView()
                    }
                }

            }
            .launchIn(scope)
    }

    override fun onQueryChanged(query: String) {
        // Whitespace-only input counts as empty, so "  " hides the clear button. This runs outside
        // the debounced pipeline, and a later state may change the button again.
        if (query.trim().isEmpty()) {
            view?.hideClearButton()
        } else {
            view?.showClearButton()
        }
    }

    override fun onEventClicked(event: EventItem) {
        router.onEventSelected(event)
    }

    override fun onClearClicked() {
        view?.clearInput()
    }

    override fun detachView() {
        view = null
        // Cancelling the context's job ends the text-change collection started in attachView.
        scope.coroutineContext.cancel()
    }
}
