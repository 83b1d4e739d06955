/*
 * Shows a report entry in a FrameLayout with room, tag, speaker and title texts plus a favorite
 * button. The binding exists only after onFinishInflate, so setItem and setFavoriteAction must
 * come later; the favorite button receives both the entry and the callback.
 */
package com.syrefen.ui.schedule.common.view.endless

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.schedule.ScheduleItem.ScheduleEntry
import app.schedule.ScheduleItem.ScheduleEntry.ReportEntry
import binding2.EndlessScheduleReportBinding
import com.syrefen.ui.schedule.common.view.FavoriteActionReceiver
import com.syrefen.ui.schedule.common.view.SessionItemView

internal class EndlessScheduleReportView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    SessionItemView<ReportEntry>,
    FavoriteActionReceiver {

    private lateinit var binding: EndlessScheduleReportBinding

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = EndlessScheduleReportBinding.bind(this)
    }

    /**
     * A null action is handed to the button as it is.
     */
    override fun setFavoriteAction(action: ((ScheduleEntry, Boolean) -> Unit)?) {
        binding.favoriteButton.action = action
    }

    override fun setItem(item: ReportEntry) {
        binding.roomText.text = item.title
        // An empty tags string collapses the time text with GONE, and the text is still assigned
        // in either case.
        binding.timeText.visibility = if (item.tags.isEmpty()) GONE else VISIBLE
        binding.timeText.text = item.tags
        binding.speakersView.setSpeakers(item.speakers)
        binding.favoriteButton.item = item
        binding.titleText.text = item.subtitle
    }
}
