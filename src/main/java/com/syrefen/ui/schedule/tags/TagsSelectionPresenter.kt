/*
 * Connects the tags interactor to a TagsView. attachView stores the view and starts the model.
 * onViewAppeared collects the tag and selected-count flows into view updates, onViewDisappeared
 * cancels those collectors, and onReset drops the view and stops the model. Button actions run in
 * an IO scope and end with router.refresh. attachView must come before onViewAppeared, because
 * appearing without a view does nothing.
 */
package com.syrefen.ui.schedule.tags

import com.syrefen.CoroutineScopes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class TagsSelectionPresenter(
    private val model: TagsInteractor,
    private val router: TagsRefresher
) : TagsPresenter {

    private var view: TagsView? = null

    private val scope: CoroutineScope = CoroutineScopes.createIoScope()

    override fun onSkipClicked() {
        scope.launch { router.refresh() }
    }

    override fun attachView(view: TagsView) {
        this.view = view
        model.start()
    }

    override fun onTagClicked(item: TagItem) {
        model.toggleTag(item)
    }

    override fun onConfirmClicked() {
        scope.launch {
            model.loadTags()
            router.refresh()
        }
    }

    override fun onSelectAllClicked() {
        scope.launch {
            model.clearSelection()
            router.refresh()
        }
    }

    override fun onReset() {
        view = null
        model.stop()
    }

    override fun onViewAppeared() {
        // The collectors capture this local non-null reference, not the field.
        val view = view ?: return

        model
            .observeTags()
            .onEach {
                // Lists of size 0 or 1 take the empty-and-loading branch. A list of 2 items shows
                // the tags.
                if (it.size > 1) {
                    view.hideLoading()
                    view.showTags(it)
                } else {
                    view.showEmptyState()
                    view.showLoading()
                }
            }
            .launchIn(scope)

        model
            .observeSelectedCount()
            .onEach {
                // A count of 3 puts 3 on the confirm button. A count of 0 disables it.
                if (it > 0) {
                    view.showErrorMessage(it)
                } else {
                    view.hideError()
                }
            }
            .launchIn(scope)

        // Read once per appearance, not observed, so a later change shows only on the next
        // appearance.
        if (model.isEnabled()) {
            view.hideEmptyState()
        } else {
            view.showError()
        }
    }

    override fun onViewDisappeared() {
        // Only the running collectors stop; the scope stays usable for the next appearance
        scope.coroutineContext.cancelChildren()
    }

}
