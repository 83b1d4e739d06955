/*
 * Shows the single section header as a TextView whose text depends on the interval status. The
 * diff callbacks treat any two headers as the same item and compare only their status, so a status
 * change rebinds the header with the other string.
 */
package app.ui.intervals

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.meetings.ui.intervals.IntervalsListItem
import com.syrefen.meetings.ui.intervals.MeetingsIntervalsSettings
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

class StatusHeaderAdapter : AdapterModule<BoundViewHolder<TextView>, IntervalsListItem.HeaderItem>() {

  override fun areItemsTheSame(oldItem: IntervalsListItem.HeaderItem,
                               newItem: IntervalsListItem.HeaderItem): Boolean {
    // There is a single header, so identity is always equal. Its content is compared by
    // status, so a status change rebinds the text.
    return true
  }

  override fun areContentsTheSame(oldItem: IntervalsListItem.HeaderItem,
                                  newItem: IntervalsListItem.HeaderItem): Boolean {
    return oldItem.status == newItem.status
  }

  override fun onBindViewHolder(viewHolder: BoundViewHolder<TextView>,
                                item: IntervalsListItem.HeaderItem) {
    // EMPTY shows the empty-state header text. Every other status shows the general header text.
    when(item.status) {
      MeetingsIntervalsSettings.Status.EMPTY -> viewHolder.view
          .setText(MeetingsStrings.intervalsHeaderEmpty)

      else -> viewHolder.view
          .setText(MeetingsStrings.intervalsHeader)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TextView> {
    // The view is inflated without attaching it to the parent, leaving RecyclerView to add it, and
    // the layout root must be a TextView.
    return LayoutInflater.from(parent.context)
        .inflate(MeetingsLayoutIds.intervalHeaderItem, parent, false)
        .let { it as TextView }
        .let(::BoundViewHolder)
  }
}
