/*
 * Draws the one add-location row from a static layout and passes taps to the click action given at
 * construction.
 */
package com.syrefen.meetings.ui.locations.list.modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.ui.locations.list.LocationListItem.AddLocationItem
import com.minyushov.adapter.AdapterModule

class AddLocationAdapterModule(clickAction: (AddLocationItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<View>, AddLocationItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<View> {
        val view = LayoutInflater.from(parent.context).inflate(
            MeetingsLayoutIds.addLocation,
            parent,
            false
        )

        return BoundViewHolder(view)
    }

    /**
     * There is nothing to bind. Both diff checks return true, so the diff treats any two add rows
     * as the same unchanged row.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<View>, item: AddLocationItem) = Unit

    override fun areContentsTheSame(oldItem: AddLocationItem, newItem: AddLocationItem) = true

    override fun areItemsTheSame(oldItem: AddLocationItem, newItem: AddLocationItem) = true
}
