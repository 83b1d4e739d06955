package com.syrefen.pager

import androidx.viewpager.widget.ViewPager

/**
 * Reports the pages entered and left once the pager settles.
 */
abstract class PageChangeListener : ViewPager.OnPageChangeListener {

    companion object

    /**
     * Sets the page on which the pager has settled.
     */
    fun setSettledPage(page: Int) {
        settledPage = page
    }

    protected abstract fun onPageEntered(position: Int)

    protected abstract fun onPageLeft(position: Int)

    private var firstScroll = true

    /**
     * Stays -1 until the first selection, and scroll-state changes are ignored until then.
     */
    private var selectedPage = -1
    private var settledPage = -1

    override fun onPageScrollStateChanged(state: Int) {
        if (selectedPage == -1) return
        // Fires only once scrolling stops on a page other than the last settled one, so pages
        // passed mid-drag are not reported.
        if (state == ViewPager.SCROLL_STATE_IDLE && selectedPage != settledPage) {
            onPageLeft(settledPage)
            onPageEntered(selectedPage)
            settledPage = selectedPage
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        //The first scrolled position is taken as the settled page
        if (firstScroll) {
            settledPage = position
            firstScroll = false
        }
    }

    override fun onPageSelected(position: Int) {
        selectedPage = position
    }
}
