/*
 * Shows one event entry in a session row that also has a favorite control. The binding is created
 * only once the layout finishes inflating, so both setters must be called after that; setItem
 * fills the texts and the optional icon, and setFavoriteAction passes a callback to the favorite
 * control.
 */
package com.syrefen.ui.schedule.common.view.endless

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.icons.IconResolver
import app.schedule.ScheduleItem.ScheduleEntry
import app.schedule.ScheduleItem.ScheduleEntry.EventEntry
import binding2.SessionItemBinding
import com.syrefen.ui.schedule.common.view.FavoriteActionReceiver
import com.syrefen.ui.schedule.common.view.SessionItemView

internal class EndlessScheduleEventView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    SessionItemView<EventEntry>,
    FavoriteActionReceiver {

    /**
     * Assigned in onFinishInflate; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: SessionItemBinding

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = SessionItemBinding.bind(this)
    }

    override fun setFavoriteAction(action: ((ScheduleEntry, Boolean) -> Unit)?) {
        binding.favorite.action = action
    }

    override fun setItem(item: EventEntry) {
        binding.subtitle.text = item.title
        binding.favorite.item = item
        binding.title.text = item.subtitle

        // -1 is passed as the fallback and then read as "no icon", so an entry whose icon resolves
        // to -1 gets a GONE image that takes no space.
        val icon = IconResolver.getAltIconResId(item.icon, -1)

        if (icon != -1) {
            binding.image.visibility = View.VISIBLE
            binding.image.setImageResource(icon)
        } else {
            binding.image.visibility = View.GONE
        }
    }
}
