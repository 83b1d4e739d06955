/*
 * Shows each time interval as one text row reading "start to end", formatted through a shared
 * TimeFormat pinned to GMT. Rows match when they share the day id, start and end. The click action
 * passes the item and its position back to the caller.
 */
package app.ui.intervals

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.meetings.ui.intervals.IntervalsListItem
import com.syrefen.text.TimeFormat
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder
import java.util.TimeZone

class TimeRangeAdapter(
  context: Context,
  clickAction: (IntervalsListItem.IntervalItem, Int) -> Unit
) : AdapterModule<BoundViewHolder<TextView>, IntervalsListItem.IntervalItem>(clickAction) {

  /**
   * The formatter gets both a 24-hour and a 12-hour pattern. Its zone is set to GMT, matching the
   * GMT calendar in IntervalDateView, so times are shown in UTC rather than the device zone.
   */
  private val timeFormat = TimeFormat(
      context, MeetingsStrings.timeFormat24h, MeetingsStrings.timeFormat12h).apply {
    timeZone = TimeZone.getTimeZone("GMT")
  }

  /**
   * An interval is identified by all three values together. Moving either bound counts as a
   * different item, not as a change to the same item.
   */
  override fun areItemsTheSame(oldItem: IntervalsListItem.IntervalItem,
                               newItem: IntervalsListItem.IntervalItem): Boolean {
    return oldItem.dayId == newItem.dayId &&
        oldItem.start == newItem.start &&
        oldItem.end == newItem.end
  }

  override fun onBindViewHolder(viewHolder: BoundViewHolder<TextView>,
                                item: IntervalsListItem.IntervalItem) {
    viewHolder.view.apply {
      // The range string takes two arguments, the formatted start and end times, in that order.
      text = context.getString(MeetingsStrings.intervalTimeRange,
          timeFormat.format(item.start), timeFormat.format(item.end))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TextView> {
    return LayoutInflater.from(parent.context)
        .inflate(MeetingsLayoutIds.intervalTimeItem, parent, false)
        .let { it as TextView }
        .let(::BoundViewHolder)
  }
}
