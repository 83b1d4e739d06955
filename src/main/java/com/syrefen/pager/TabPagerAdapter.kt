/*
 * Pager adapter whose pages are the views created by its tabs. Each created view is tagged with
 * its position, added to the pager and reported to the Navigator; removed views are reported as
 * well. setTabs replaces the list and rebinds the adapter.
 */
package com.syrefen.pager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.syrefen.flow.Navigator

/**
 * Adapter that creates a page for each tab.
 */
class TabPagerAdapter<T : PagerTab>(private val pager: ViewPager, private var viewListener: Navigator) : PagerAdapter() {

    private val tabs = mutableListOf<T>()

    init {
        // Keeps two pages on each side of the current one alive, so switching nearby tabs does not
        // recreate them.
        pager.offscreenPageLimit = 2
    }

    /**
     * Returns the tab of the position required.
     */
    fun getTab(position: Int) = tabs[position]

    /**
     * Returns the tab of the position required, null if absent.
     */
    fun getTabOrNull(position: Int) = tabs.getOrNull(position)

    override fun destroyItem(parent: ViewGroup, position: Int, item: Any) {
        if (item is View) {
            parent.removeView(item)
            viewListener.viewRemoved(item)
        }
    }

    override fun getCount() = tabs.size

    /**
     * Returns the position tagged at creation, so existing pages are kept in place; the item must
     * be a View created by instantiateItem, or the casts fail.
     */
    override fun getItemPosition(item: Any): Int = (item as View).getTag(TabTags.position) as Int

    override fun instantiateItem(parent: ViewGroup, position: Int): Any {
        val pager = parent as ViewPager
        val content = createView(position, parent).apply {
            setTag(TabTags.position, position)
            viewListener.viewCreated(this)
        }

        // Pages at or before the current item go to the front of the pager's children, later ones
        // go to the end.
        pager.addView(content, if (position <= pager.currentItem) 0 else pager.childCount)

        viewListener.viewAdded(content)

        return content
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    fun createView(position: Int, parent: ViewGroup) = tabs[position].createView(parent.context)

    fun setTabs(tabs: List<T>) {
        // An equal list leaves the pages untouched.
        if (tabs != this.tabs) {
            this.tabs.clear()
            this.tabs.addAll(tabs)

            // Clearing and re-setting the adapter makes the pager drop every page and create them
            // again from the new list.
            pager.adapter = null
            pager.adapter = this
        }
    }
}
