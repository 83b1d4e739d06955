/*
 * Drives the collapse animation of each PagerTabView from the app bar offset: past the point where
 * the tab layout starts leaving, the views get a progress value, and otherwise they are reset.
 */
package com.syrefen.pager

import android.view.View
import com.syrefen.view.getTabOrThrow
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

/**
 * Animates the tab views while the app bar collapses.
 */
class TabOffsetListener(private val tabLayout: TabLayout) : AppBarLayout.OnOffsetChangedListener {

    private val minHeight = tabLayout.resources.getDimensionPixelSize(R.dimen.profile_tab_min_height)

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val minOffset = -(appBarLayout.height - tabLayout.height)
        // 0 at minOffset and 1 at -(appBarHeight - minHeight); with app bar 300, tabs 100 and
        // minHeight 60, an offset of -220 gives -20 / -40 = 0.5.
        val rollBackPercents = (verticalOffset - minOffset) / (-(appBarLayout.height - minHeight) - minOffset).toFloat()

        //Ignore when the tab layout is hidden and collapsed
        val isTabCollapsed = verticalOffset < minOffset
        if (tabLayout.visibility == View.GONE && isTabCollapsed) return
        // An infinite value comes from a zero divisor, which happens when the tab layout is
        // exactly minHeight tall.
        if (rollBackPercents.isInfinite() || tabLayout.tabCount <= 0) return

        for (i in 0 until tabLayout.tabCount) {
            (tabLayout.getTabOrThrow(i).customView as? PagerTabView)?.apply {
                if (isTabCollapsed) {
                    setAnimationProgress(rollBackPercents)
                } else {
                    resetAnimation()
                }
            }
        }
    }
}
