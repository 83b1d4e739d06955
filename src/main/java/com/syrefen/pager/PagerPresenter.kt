/*
 * Drives a PagerView2 from the model's tab list and forwards navigation clicks to the router. bind
 * collects the tabs in the presenter's scope, hands each list to the view, then switches the view
 * between empty, single-tab and multi-tab states. Only a lone tab supplies a title. unbind cancels
 * the scope and drops the view.
 */
package com.syrefen.pager

import android.content.Context
import com.syrefen.CoroutineScopes
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

open class PagerPresenter<T, R>(
    protected val context: Context,
    protected val model: T,
    protected val router: R,
) : PagerPresenter2 where T : TabSource, R : PagerRouter {

    private val scope = CoroutineScopes.createIoScope()
    private var view: PagerView2? = null

    override fun onNavigationClick() {
        router.openNavigation()
    }

    override fun bind(view: PagerView2) {
        this.view = view

        // flatMapLatest cancels the previous title collection whenever a new tab list arrives.
        model.tabs
            .onEach(view::setTabs)
            .flatMapLatest { tabs ->
                if (tabs.size <= 1) {
                    val tab = tabs.firstOrNull()
                    if (tab == null) {
                        view.hideContent()
                        view.hideTabs()
                        view.showEmpty()
                        emptyFlow<CharSequence>()
                    } else {
                        view.showContent()
                        view.hideTabs()
                        view.hideEmpty()
                        tab.createTitle(context).value()
                            .onEach(view::setTitle)
                    }
                } else {
                    // With two or more tabs, the tabs themselves label the pages, so no title is
                    // collected.
                    view.showContent()
                    view.showTabs()
                    view.hideEmpty()
                    emptyFlow<CharSequence>()
                }
            }.launchIn(scope)
    }

    override fun unbind() {
        scope.coroutineContext.cancel()
        view = null
    }
}
