/*
 * Binds an event entry to a row that shows its title, a favorite button tied to the entry, and an
 * icon when one can be resolved. setFavoriteAction passes the callback, which may be null,
 * straight to the favorite button. Both methods use the binding created in onFinishInflate, so
 * they must run after inflation.
 */
package com.syrefen.ui.schedule.common.view.regular

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import binding2.RegularScheduleEventBinding
import com.syrefen.ui.schedule.common.view.FavoriteActionReceiver
import com.syrefen.ui.schedule.common.view.SessionItemView
import app.icons.IconResolver
import app.schedule.ScheduleItem

import android.view.View

/**
 * An event view of the regular style.
 */
class RegularScheduleEventView @JvmOverloads constructor(context: Context,
                                                         attrs: AttributeSet? = null,
                                                         defStyleAttr: Int = 0) :
        ConstraintLayout(context, attrs, defStyleAttr),

        SessionItemView<ScheduleItem.ScheduleEntry.EventEntry>,
        FavoriteActionReceiver {

    private lateinit var binding: RegularScheduleEventBinding

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = RegularScheduleEventBinding.bind(this)
    }

    override fun setFavoriteAction(
            action: ((ScheduleItem.ScheduleEntry, Boolean) -> Unit)?) {

        // A null action is forwarded as it stands.
        binding.favoriteButton.action = action
    }

    override fun setItem(item: ScheduleItem.ScheduleEntry.EventEntry) {
        binding.titleView.text = item.title
        // The button gets the entry itself, so its action receives this entry.
        binding.favoriteButton.item = item

        // -1 is the fallback returned when no icon resource is found.
        val resId = IconResolver.getAltIconResId(item.icon, -1)

        if (resId != -1) {
            binding.iconView.visibility = View.VISIBLE
            binding.iconView.setImageResource(resId)

        } else {
            // With no icon, GONE lets the other views take its space.
            binding.iconView.visibility = View.GONE
        }
    }
}
