/*
 * Pager presenter that passes search requests from the view to the router.
 */
package com.syrefen.attendees.ui.pager

import android.content.Context
import com.syrefen.pager.PagerPresenter
import com.syrefen.pager.TabSource

class AttendeesPresenter(context: Context, model: TabSource, router: AttendeesRouterContract)
    : PagerPresenter<TabSource, AttendeesRouterContract>(context, model, router), AttendeesView2 {

    override fun openSearch() {
        // The router's callback, chosen by the key, decides which search opens.
        router.openSearch()
    }
}
