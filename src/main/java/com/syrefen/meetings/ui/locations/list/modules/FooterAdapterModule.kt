/*
 * Draws the footer row from a static layout, with no data and no click handling.
 */
package com.syrefen.meetings.ui.locations.list.modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.ui.locations.list.LocationListItem.FooterItem
import com.minyushov.adapter.AdapterModule

class FooterAdapterModule : AdapterModule<BoundViewHolder<View>, FooterItem>() {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<View> {
        // attachToRoot is false so the RecyclerView attaches the inflated view itself.
        return BoundViewHolder(LayoutInflater.from(parent.context).inflate(
            MeetingsLayoutIds.footer,
            parent,
            false
        ))
    }

    override fun onBindViewHolder(holder: BoundViewHolder<View>, item: FooterItem) = Unit

    /**
     * Any two footer rows count as the same unchanged item, so a list diff never rebinds the
     * footer.
     */
    override fun areContentsTheSame(oldItem: FooterItem, newItem: FooterItem) = true

    override fun areItemsTheSame(oldItem: FooterItem, newItem: FooterItem) = true
}
