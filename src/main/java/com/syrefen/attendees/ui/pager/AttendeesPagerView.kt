/*
 * Pager screen that inflates its layout into itself and hands the tab layout, pager, toolbar and
 * empty view to PagerView. It also adds a toolbar menu whose search item is forwarded to the
 * presenter.
 */
package com.syrefen.attendees.ui.pager

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.syrefen.attendees.Menus
import com.syrefen.attendees.ViewIds
import com.syrefen.pager.PagerView
import com.syrefen.toolbar.Toolbar
import com.syrefen.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import databinding.RegularScheduleBinding

class AttendeesPagerView(context: Context,
                         set: AttributeSet? = null,
                         style: Int = 0) : PagerView<AttendeesView2>(context, set, style) {

    /**
     * Inflating with this as parent puts the layout inside this view, so the overriding getters
     * below can return its children.
     */
    private val binding = RegularScheduleBinding.inflate(LayoutInflater.from(context), this)

    override val emptyView: TextView
        get() = binding.emptyView

    override val tabLayout: TabLayout
        get() = binding.tabLayout

    override val viewPager: ViewPager
        get() = binding.viewPager

    override val toolbar: Toolbar
        get() = binding.toolbar

    init {
        setupListeners()

        toolbar.inflateMenu(Menus.pager)
        // The search item opens the attendee search screen
        toolbar.setOnMenuItemClickListener {
            // The presenter is read only when a click happens, not during init, so createView can
            // assign it after construction; returning false leaves other items unhandled.
            when (it.itemId) {
                ViewIds.search -> {
                    presenter.openSearch()
                    true
                }
                else -> false
            }
        }
    }
}
