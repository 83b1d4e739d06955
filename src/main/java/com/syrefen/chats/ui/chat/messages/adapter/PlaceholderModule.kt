/*
 * Adapter module that creates PlaceholderView2 rows for PlaceholderItem. Binding does nothing,
 * because the item carries no data and the view shows only its inflated layout.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import android.view.ViewGroup
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

internal class PlaceholderModule : AdapterModule<BoundViewHolder<PlaceholderView2>, PlaceholderItem>() {

  override fun getItemClass(): Class<PlaceholderItem> {
    return PlaceholderItem::class.java
  }

  /**
   * PlaceholderItem is a single object, so any two placeholders compared here are the same item
   * with the same contents.
   */
  override fun areItemsTheSame(oldItem: PlaceholderItem, newItem: PlaceholderItem): Boolean {
    return true
  }

  override fun areContentsTheSame(oldItem: PlaceholderItem, newItem: PlaceholderItem): Boolean {
    return true
  }

  override fun onBindViewHolder(holder: BoundViewHolder<PlaceholderView2>, item: PlaceholderItem) {
    // nothing
  }

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<PlaceholderView2> {
    return BoundViewHolder(PlaceholderView2(parent.context))
  }
}
