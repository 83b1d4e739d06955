/*
 * Supplies PrivacyPolicyPageView pages to a ViewPager, keeping views the pager removes in a stack
 * and reusing them before creating new ones.
 */
package com.syrefen.privacy.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.util.Stack

internal class TermsPagesAdapter(private val pages: List<PrivacyPolicyPage>) : PagerAdapter() {

    /**
     * Holds only views detached by destroyItem; obtainPageView pops from it first.
     */
    private val recycler: Stack<PrivacyPolicyPageView> = Stack()

    private fun obtainPageView(context: Context): PrivacyPolicyPageView =
        if (recycler.size > 0) recycler.pop()
        else PrivacyPolicyPageView(context).apply {
            layoutParams = ViewPager.LayoutParams()
        }

    override fun instantiateItem(container: ViewGroup, position: Int): PrivacyPolicyPageView {
        val view = obtainPageView(container.context).apply {
            // A reused view gets title, text and image all reset here, so no field from its
            // previous page remains.
            val page = pages[position]

            setTitle(page.title)
            setText(page.text)
            setImage(page.image)
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as PrivacyPolicyPageView
        container.removeView(view)
        recycler.push(view)
    }

    override fun getCount(): Int = pages.count()
    /**
     * instantiateItem returns the view itself as the page key, so identity matches it.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
