package com.syrefen.pager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import com.syrefen.CoroutineScopes

/**
 * Generates a view content for this pager tab by inflating the specified layout.
 *
 * @param context a context.
 * @param tab a tab view instance.
 * @param layoutId id of the layout to inflate.
 * @return this pager tab generated view.
 */
fun PagerTab.inflateTabView(context: Context, tab: TabLayout.Tab, @LayoutRes layoutId: Int = R.layout.view_tab_default): View {
    val self = this
    val title = self.createTitle(context)
    // Inflated without a parent, so the layout's root layout params are not applied.
    return LayoutInflater.from(context).inflate(layoutId, null, false).apply {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

            // One scope per inflated view, created once and shared by every attach of that view.
            private val scope = CoroutineScopes.createIoScope()

            // Each attach starts a new collection that writes every emitted title into the tab, so
            // a view attached again resumes updates.
            override fun onViewAttachedToWindow(view: View) {
                title.value()
                    .onEach { tab.text = it }
                    .launchIn(scope)
            }

            // Cancelling the scope's children stops the title collection on detach; the scope
            // itself stays active so a later attach can launch again.
            override fun onViewDetachedFromWindow(view: View) =
                scope.coroutineContext.cancelChildren()
        })
    }
}

/**
 * Creates an MVP presenter and view for this pager tab to represent it in a tab bar.
 *
 * @param tab a tab view instance.
 * @return a pager tab view.
 */
fun PagerTab.createPresenterTabView(context: Context, tab: TabLayout.Tab): View {
    // The title source and scope are both created from the same context passed in.
    val presenter = PagerTabPresenter(createTitle(context), createBadge(context))
    presenter.bindTab(tab)
    return PagerTabView(context).apply {
        setPresenter(presenter)
        tab.customView = this
    }
}
