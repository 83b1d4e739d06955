/*
 * Inflates the maps pager layout into itself and hands its empty view, tab layout, pager and
 * toolbar to the PagerView base through the overridden getters. Initialization inflates the
 * binding, then calls setupListeners, then routes the system bar insets.
 */
package com.syrefen.maps.ui.pager

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.syrefen.pager.PagerPresenter
import com.syrefen.pager.PagerRouter
import com.syrefen.pager.PagerView
import com.syrefen.toolbar.Toolbar
import com.syrefen.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import databinding.RegularScheduleBinding

class MapPagerView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PagerView<PagerPresenter<MapPagerModel, PagerRouter>>(context, attributeSet, defStyleAttr) {

    private val binding: RegularScheduleBinding

    override val emptyView: TextView get() = binding.emptyView
    override val tabLayout: TabLayout get() = binding.tabLayout
    override val viewPager: ViewPager get() = binding.viewPager
    override val toolbar: Toolbar get() = binding.toolbar

    init {
        // Passing this as the parent attaches the inflated layout to this view; binding must be
        // set before any of the getters above are read.
        binding = RegularScheduleBinding.inflate(LayoutInflater.from(this.context), this)
        setupListeners()

        // System bar insets: top goes to the toolbar, bottom to the pager itself
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            toolbar.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            // Consuming the insets stops them from reaching child views, so nothing below pads for
            // the system bars a second time.
            WindowInsetsCompat.CONSUMED
        }
    }
}
