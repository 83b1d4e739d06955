/*
 * Shows each LocationItem as a TitleView built in code, not inflated, and titled with the location
 * name.
 */
package com.syrefen.ui.session.info.adapter

import android.view.ViewGroup
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

class LocationModule(
    clickAction: (LocationItem, position: Int) -> Unit
) : AdapterModule<BoundViewHolder<TitleView>, LocationItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup) =
        BoundViewHolder(TitleView(parent.context))

    override fun onBindViewHolder(holder: BoundViewHolder<TitleView>, item: LocationItem) =
        holder.view.setTitle(item.location.name)

    /**
     * Identity follows the location's serverId, so other fields changing under the same serverId
     * count as an update of the same row.
     */
    override fun areItemsTheSame(oldItem: LocationItem, newItem: LocationItem) =
        oldItem.location.serverId == newItem.location.serverId

    override fun areContentsTheSame(oldItem: LocationItem, newItem: LocationItem) =
        oldItem == newItem
}
