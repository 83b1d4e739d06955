/*
 * Contract for a tab strip above pager pages. Its default method maps a ScrollBehaviour to
 * AppBarLayout scroll flags.
 */
package com.syrefen.pager

import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout

interface PagerTabLayout {
    fun getLayoutParams(): ViewGroup.LayoutParams

    /** Shows the given tabs, the one at position selected. */
    fun setTabs(tabs: List<PagerTab>, position: Int)

    /** The pages whose headers these tabs are. */
    fun setViewShifter(viewShifter: ViewShifter)

    fun applyScrollBehaviour(behaviour: ScrollBehaviour) {
        val layoutParams = getLayoutParams()
        // This only has an effect when the strip sits directly in an AppBarLayout; other layout
        // params are left unchanged.
        if (layoutParams is AppBarLayout.LayoutParams) {
            val flags = when (behaviour) {
                ScrollBehaviour.SCROLL ->
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                // With this behaviour, the bar scrolls away until it reaches its collapsed height
                // and then stays pinned.
                ScrollBehaviour.SCROLL_UNTIL_COLLAPSED ->
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                        AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
            }
            layoutParams.scrollFlags = flags
        }
    }

    enum class ScrollBehaviour {
        SCROLL,
        SCROLL_UNTIL_COLLAPSED,
    }
}
