/*
 * Adapter module that creates and binds AttendeeView rows for Item entries and tells the list
 * differ how to compare them, forwarding row clicks to the supplied clickAction.
 */
package com.syrefen.auth.attendees

import android.view.ViewGroup
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

internal class AttendeeAdapterModule(clickAction: (Item, Int) -> Unit) :
  AdapterModule<BoundViewHolder<AttendeeView>, Item>(clickAction) {

  override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<AttendeeView> {
    return with(AttendeeView(parent.context)) {
      BoundViewHolder(this)
    }
  }

  override fun onBindViewHolder(holder: BoundViewHolder<AttendeeView>, item: Item) {
    with(holder.view) {
      setContactInfo(item.contactInfo)
      setNames(item.firstName, item.lastName)
      setImage(item.imageUrl)
    }
  }

  /**
   * Rows count as the same entry when their ids match, while areContentsTheSame uses data-class
   * equality over all Item fields, so a changed name or image redraws the existing row.
   */
  override fun areItemsTheSame(oldItem: Item, newItem: Item): Boolean {
    return oldItem.id == newItem.id
  }

  override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
    return oldItem == newItem
  }

}
