package com.syrefen.pager

import com.syrefen.CoroutineScopes
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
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

    override fun bindView(view: PagerTab.PagerTabView) {
        this.view = view

        // Badge updates are skipped while the tab is selected, so a selected tab never shows a
        // badge.
        badge.value()
            .flowOn(Dispatchers.b())
            .onEach { badgeValue ->
                if (view.isSelected) return@onEach
                if (badgeValue.isNotEmpty()) {
                    view.badgeValue = badgeValue
                    view.showBadge()
                } else {
                    // The stored value is cleared so that onSelectionChanged does not bring back
                    // an emptied badge.
                    view.badgeValue = null
                    view.hideBadge()
                }
            }
            .launchIn(scope)
    }

    override fun unbind() {
        view = null
        scope.coroutineContext.cancel()
    }

    fun bindTab(tab: TabLayout.Tab) {
        scope.launch {
            // The first title is applied before collecting later changes.
            val text = title.value().first()
            tab.u(text)

            title.value()
                .flowOn(Dispatchers.b())
                .onEach { title ->
                    tab.u(title)
                }
                .launchIn(scope)
        }
    }

    /**
     * Branches on view.isSelected, not on the selected argument.
     */
    override fun onSelectionChanged(selected: Boolean) {
        view?.let { view ->
            if (view.isSelected) {
                view.badgeValue = null
                view.hideBadge()
            } else {
                // On deselection, a badge value kept from earlier updates is shown again.
                if (view.badgeValue.isNullOrEmpty().not()) {
                    view.showBadge()
                }
            }
        }
    }
}
