/*
 * Inflates the regular schedule layout into a pager view, hands its empty view, tabs, pager and
 * toolbar to the base class, and sends the schedule menu's filters item to the presenter.
 */
package com.syrefen.ui.schedule.regular

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.syrefen.pager.PagerView
import com.syrefen.ui.schedule.common.pager.SchedulePagerActions
import databinding.RegularScheduleBinding
import res.Ids
import res.Menus

class RegularScheduleView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PagerView<SchedulePagerActions>(context, set, defStyleAttr) {

    /**
     * Inflating with this view as the parent attaches the layout's children to it, so the getters
     * below return views inside this one.
     */
    private val binding = RegularScheduleBinding.inflate(LayoutInflater.from(context), this)

    override val emptyView get() = binding.emptyView
    override val tabLayout get() = binding.tabLayout
    override val viewPager get() = binding.viewPager
    override val toolbar get() = binding.toolbar

    init {
        setupListeners()
        toolbar.inflateMenu(Menus.schedule)
        // Only the filters item is consumed; any other item returns false and is left unhandled.
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                Ids.filters -> {
                    presenter.openFilters()
                    true
                }
                else -> false
            }
        }
    }
}
