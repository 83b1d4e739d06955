/*
 * Shows the empty-list placeholder row. The inflated layout alone supplies its content, so binding
 * does nothing and the click action is the only per-item behaviour.
 */
package app.ui.intervals

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.ui.intervals.IntervalsListItem
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

class PlaceholderAdapter(
  clickAction: (IntervalsListItem.EmptyItem, Int) -> Unit
) : AdapterModule<BoundViewHolder<TextView>, IntervalsListItem.EmptyItem>(clickAction) {

  /**
   * Every placeholder counts as the same unchanged item, so diffing keeps the existing view and
   * never rebinds it.
   */
  override fun areItemsTheSame(
    oldItem: IntervalsListItem.EmptyItem,
    newItem: IntervalsListItem.EmptyItem
  ): Boolean {
    return true
  }

  override fun areContentsTheSame(
    oldItem: IntervalsListItem.EmptyItem,
    newItem: IntervalsListItem.EmptyItem
  ): Boolean {
    return true
  }

  override fun onBindViewHolder(viewHolder: BoundViewHolder<TextView>,
                                item: IntervalsListItem.EmptyItem) {

  }

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TextView> {
    // The root of the placeholder layout must be a TextView, or the cast throws
    // ClassCastException.
    return LayoutInflater.from(parent.context)
        .inflate(MeetingsLayoutIds.intervalEmptyItem, parent, false)
        .let { it as TextView }
        .let(::BoundViewHolder)
  }
}
