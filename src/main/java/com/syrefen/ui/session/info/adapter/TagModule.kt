/*
 * Shows session tags as rows. It builds a TagView for each holder, then tints its icon with the
 * tag's color and labels it with the tag's name.
 */
package com.syrefen.ui.session.info.adapter

import android.view.ViewGroup
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

class TagModule(
  onItemClick: (item: TagItem, layoutPosition: Int) -> Unit
) : AdapterModule<BoundViewHolder<TagView>, TagItem>(onItemClick) {

  override fun areContentsTheSame(oldItem: TagItem, newItem: TagItem) = oldItem == newItem

  /**
   * Rows are matched by server id, so a renamed or recolored tag is updated in place.
   */
  override fun areItemsTheSame(oldItem: TagItem, newItem: TagItem) = oldItem.tag.serverId == newItem.tag.serverId

  override fun onBindViewHolder(holder: BoundViewHolder<TagView>, item: TagItem) {
    with(holder.view) {
      setColor(item.tag.color)
      setName(item.tag.name)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TagView> {
    return BoundViewHolder(TagView(parent.context))
  }
}
