/*
 * Binds a filler entry to a row with an optional icon and a title. The icon is resolved through
 * IconResolver with -1 as the no-icon fallback, and the title goes through appendHairSpace before
 * it is shown. The binding is created in onFinishInflate, so setItem must run only after
 * inflation.
 */
package com.syrefen.ui.schedule.common.view.regular

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import binding2.RegularScheduleFillerBinding
import com.syrefen.ui.schedule.common.view.SessionItemView
import com.syrefen.ui.schedule.common.view.appendHairSpace
import app.icons.IconResolver
import app.schedule.ScheduleItem

/**
 * A filler view of the regular style.
 */
class RegularScheduleFillerView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr),

        SessionItemView<ScheduleItem.ScheduleEntry.FillerEntry> {

    private lateinit var binding: RegularScheduleFillerBinding

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = RegularScheduleFillerBinding.bind(this)
    }

    override fun setItem(item: ScheduleItem.ScheduleEntry.FillerEntry) {
        // -1 is the fallback passed in and then checked for, and it means no icon was found.
        val resId = IconResolver.getAltIconResId(item.icon, -1)

        if (resId != -1) {
            binding.iconView.visibility = View.VISIBLE
            binding.iconView.setImageResource(resId)

        } else {
            // GONE removes the icon from the layout instead of leaving blank space.
            binding.iconView.visibility = View.GONE
        }

        // The text shown is the result of appendHairSpace, not the raw title.
        binding.titleView.text = item.title.appendHairSpace()
    }
}
