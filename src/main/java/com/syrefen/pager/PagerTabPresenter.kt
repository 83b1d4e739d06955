/*
 * Keeps one tab's badge and title in step with their flows. attachView feeds badge values to the
 * view, keeping the badge hidden while the tab is selected. bindTab writes titles to the
 * TabLayout.Tab. Both run in one scope, and detachView cancels that scope's children. attachView
 * therefore restarts title updates when a tab was bound earlier but its job is no longer active.
 */
package com.syrefen.pager

import com.syrefen.CoroutineScopes
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class PagerTabPresenter(
    private val title: PagerTab.PagerTabTitle,
    private val badge: PagerTab.PagerBadge,
) : PagerTab.PagerTabPresenterContract {

    private val scope = CoroutineScopes.createIoScope()

    private var view: PagerTab.PagerTabView? = null
    private var tab: TabLayout.Tab? = null
    private var titleJob: Job? = null

    override fun attachView(view: PagerTab.PagerTabView) {
        this.view = view

        badge.value()
            .flowOn(Dispatchers.IO)
            .onEach { badgeValue ->
                if (view.isSelected()) return@onEach
                if (badgeValue.isNotEmpty()) {
                    view.badgeValue = badgeValue
                    view.showBadge()
                } else {
                    // The stored value is cleared so that onSelectedChanged does not bring back
                    // an emptied badge.
                    view.badgeValue = null
                    view.hideBadge()
                }
            }
            .launchIn(scope)

        // detachView cancels the title updates too, so a view attached again starts them anew.
        val tab = tab
        if (tab != null && titleJob?.isActive != true) bindTab(tab)
    }

    override fun detachView() {
        view = null
        scope.coroutineContext.cancelChildren()
    }

    /**
     * The tab is kept so that a later attachView can relaunch title updates after a detach.
     */
    fun bindTab(tab: TabLayout.Tab) {
        this.tab = tab
        titleJob = scope.launch {
            // The first title is set at once. launchIn(this) makes the follow-up collection a
            // child of titleJob, so titleJob stays active while updates run.
            val text = title.value().first()
            tab.text = text

            title.value()
                .flowOn(Dispatchers.IO)
                .onEach { title ->
                    tab.text = title
                }
                .launchIn(this)
        }
    }

    override fun onSelectedChanged(selected: Boolean) {
        view?.let { view ->
            if (view.isSelected()) {
                // Selecting the tab discards its badge value, so the badge does not return on
                // deselection. Deselection shows only a stored non-empty value.
                view.badgeValue = null
                view.hideBadge()
            } else {
                if (view.badgeValue.isNullOrEmpty().not()) {
                    view.showBadge()
                }
            }
        }
    }
}
