/*
 * Adapter module that creates DateHeaderView rows and binds DateHeaderItem text into them.
 * Identity and content checks decide how list diffs treat header rows.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.view.ViewGroup
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

internal class DateHeaderModule : AdapterModule<BoundViewHolder<DateHeaderView>, DateHeaderItem>() {

  override fun getItemClass(): Class<DateHeaderItem> {
    return DateHeaderItem::class.java
  }

  /**
   * Two headers count as the same item only when their dateText is equal. A header whose text
   * changes is therefore treated as a removal plus an insertion.
   */
  override fun areItemsTheSame(oldItem: DateHeaderItem, newItem: DateHeaderItem): Boolean {
    return oldItem == newItem
  }

  /**
   * Items that pass areItemsTheSame already have equal text, so there is nothing left to compare.
   */
  override fun areContentsTheSame(oldItem: DateHeaderItem, newItem: DateHeaderItem): Boolean {
    return true
  }

  override fun onBindViewHolder(holder: BoundViewHolder<DateHeaderView>, item: DateHeaderItem) {
    holder.view.textView.text = item.dateText
  }

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<DateHeaderView> {
    return BoundViewHolder(DateHeaderView(parent.context))
  }
}
