/*
 * Binds a report entry to a card that shows its title, tags, speakers, a subtitle, and a favorite
 * button. setFavoriteAction passes the callback, which may be null, to the favorite button. Both
 * methods use the binding created in onFinishInflate, so they must run after inflation.
 */
package com.syrefen.ui.schedule.common.view.regular

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import binding2.RegularScheduleReportBinding
import com.syrefen.ui.schedule.common.view.FavoriteActionReceiver
import com.syrefen.ui.schedule.common.view.SessionItemView
import app.schedule.ScheduleItem

/**
 * A report view of the regular style.
 */
class RegularScheduleReportView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr),

        SessionItemView<ScheduleItem.ScheduleEntry.ReportEntry>,
        FavoriteActionReceiver {

    private lateinit var binding: RegularScheduleReportBinding

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = RegularScheduleReportBinding.bind(this)
    }

    override fun setFavoriteAction(
            action: ((ScheduleItem.ScheduleEntry, Boolean) -> Unit)?) {

        binding.favoriteButton.action = action
    }

    override fun setItem(item: ScheduleItem.ScheduleEntry.ReportEntry) {
        binding.titleView.text = item.title
        // The tags are shown in the room view, which is hidden when the tags are empty.
        binding.roomView.visibility =
                if (item.tags.isNotEmpty()) View.VISIBLE else View.GONE
        binding.roomView.text = item.tags
        // The speaker list is handed to the view's own setSpeakers.
        binding.speakersView.setSpeakers(item.speakers)
        binding.favoriteButton.item = item
        // The subtitle is shown in the time view, which is GONE when the subtitle is empty; the
        // text is still set either way.
        binding.timeView.visibility =
                if (item.subtitle.isEmpty()) View.GONE else View.VISIBLE
        binding.timeView.text = item.subtitle
    }
}
