/*
 * Shows the session time row by creating a TimeView and setting its text.
 */
package com.syrefen.ui.session.info.adapter

import android.view.ViewGroup
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

class TimeModule : AdapterModule<BoundViewHolder<TimeView>, TimeItem>() {

  override fun areContentsTheSame(oldItem: TimeItem, newItem: TimeItem) = oldItem == newItem

  override fun onBindViewHolder(holder: BoundViewHolder<TimeView>, item: TimeItem) {
    holder.view.setTime(item.time)
  }

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TimeView> {
    return BoundViewHolder(TimeView(parent.context))
  }

  /**
   * Any two time items count as the same row. A new time therefore updates the existing row's text
   * instead of replacing the row.
   */
  override fun areItemsTheSame(oldItem: TimeItem, newItem: TimeItem) = true
}
