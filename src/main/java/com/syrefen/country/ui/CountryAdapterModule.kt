/*
 * Adapter module for the country list: builds a CountryItemView per row, binds items to it and
 * tells list diffing when two rows are the same country; row clicks reach the given action.
 */
package com.syrefen.country.ui

import android.view.ViewGroup
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

class CountryAdapterModule(clickAction: (CountryItem, viewId: Int) -> Unit) :
  AdapterModule<BoundViewHolder<CountryItemView>, CountryItem>(clickAction) {
  // Compares whole items
  override fun areContentsTheSame(oldItem: CountryItem, newItem: CountryItem) = oldItem == newItem

  // Compares only the country keys
  override fun areItemsTheSame(oldItem: CountryItem, newItem: CountryItem) =
    oldItem.country == newItem.country

  /**
   * Rebinding a reused holder only overwrites its icon, name and code.
   */
  override fun onBindViewHolder(holder: BoundViewHolder<CountryItemView>, item: CountryItem) =
    holder.view.setCountry(item)

  override fun onCreateViewHolder(parent: ViewGroup) =
    BoundViewHolder(CountryItemView(parent.context))
}
