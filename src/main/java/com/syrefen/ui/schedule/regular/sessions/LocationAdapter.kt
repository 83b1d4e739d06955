/*
 * Binds LocationItem values to LocationView rows by setting the name and the selected state, and
 * passes clicks to the given action.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

internal class LocationAdapter(
    clickAction: (LocationItem, Int) -> Unit
) : AdapterModule<BoundViewHolder<LocationView>, LocationItem>(clickAction) {

    override fun areContentsTheSame(oldItem: LocationItem, newItem: LocationItem) = oldItem == newItem

    /**
     * Rows are matched by serverId, so a renamed or reselected location updates its existing row;
     * full equality decides whether a rebind is needed.
     */
    override fun areItemsTheSame(oldItem: LocationItem, newItem: LocationItem) = oldItem.serverId == newItem.serverId

    override fun onBindViewHolder(holder: BoundViewHolder<LocationView>, item: LocationItem) = with(holder.view) {
        setLocationName(item.name)
        isSelected = item.isSelected
    }

    override fun onCreateViewHolder(parent: ViewGroup) = BoundViewHolder(
        LocationView(
            parent.context
        )
    )
}
