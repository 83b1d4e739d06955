/*
 * Binds day items to IntervalDateView cells. Items match by id, and their contents match only when
 * date, status and selection are all equal. When an item changes, getChangePayload packs the
 * changed fields into an Int bitmask, and the payload bind then updates only those fields, so
 * toggling selection does not reset the date or background. The full bind sets all three fields.
 */
package app.ui.intervals

import android.view.ViewGroup
import com.syrefen.meetings.ui.intervals.IntervalsListItem
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

class IntervalDateAdapter(
  clickAction: (IntervalsListItem.DayItem, Int) -> Unit
) : AdapterModule<BoundViewHolder<IntervalDateView>, IntervalsListItem.DayItem>(clickAction) {

  override fun areContentsTheSame(
    oldItem: IntervalsListItem.DayItem,
    newItem: IntervalsListItem.DayItem
  ): Boolean {
    return oldItem.date == newItem.date &&
        oldItem.status == newItem.status &&
        oldItem.isSelected == newItem.isSelected
  }

  override fun areItemsTheSame(
    oldItem: IntervalsListItem.DayItem,
    newItem: IntervalsListItem.DayItem
  ): Boolean {
    return oldItem.id == newItem.id
  }

  // Payload bits: 0x1 - date, 0x2 - status, 0x4 - selection
  override fun getChangePayload(
    oldItem: IntervalsListItem.DayItem,
    newItem: IntervalsListItem.DayItem
  ): Int {
    // Example: if only the selection flips, the result is 0x4. If the date and the status both
    // change, the result is 0x1 or 0x2, which is 0x3.
    var result = 0

    if (oldItem.date != newItem.date) {
      result = result or 0x1
    }

    if (oldItem.status != newItem.status) {
      result = result or 0x2
    }

    if (oldItem.isSelected != newItem.isSelected) {
      result = result or 0x4
    }

    return result
  }

  override fun onBindViewHolder(
    viewHolder: BoundViewHolder<IntervalDateView>,
    item: IntervalsListItem.DayItem
  ) {
    viewHolder.view.setDate(item.date)
    viewHolder.view.setStatus(item.status)
    viewHolder.view.setSelected(item.isSelected)
  }

  /**
   * Several queued payloads may arrive together, and each is handled in turn. Every payload is
   * cast to Int, so a payload of any other type throws ClassCastException.
   */
  override fun onBindViewHolder(
    viewHolder: BoundViewHolder<IntervalDateView>, item: IntervalsListItem.DayItem,
    payloads: List<Any>
  ) {
    payloads.forEach {
      val payload = it as Int

      if ((payload and 0x1) == 0x1) {
        viewHolder.view.setDate(item.date)
      }

      if ((payload and 0x2) == 0x2) {
        viewHolder.view.setStatus(item.status)
      }

      if ((payload and 0x4) == 0x4) {
        viewHolder.view.setSelected(item.isSelected)
      }
    }
  }

  /**
   * The cell is built in code rather than inflated, then wrapped in a holder that exposes it as
   * view.
   */
  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<IntervalDateView> {
    return IntervalDateView(parent.context)
      .let(::BoundViewHolder)
  }
}
