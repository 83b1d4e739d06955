/*
 * Adapter module for the Placeholder row. It inflates the placeholder layout and binds no data,
 * since the item carries none.
 */
package com.syrefen.multievent.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrefen.multievent.MultiEventLayouts
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder
import app.recycler.toBoundViewHolder

internal class PlaceholderModule(
    clickAction: (Placeholder, Int) -> Unit
) : AdapterModule<BoundViewHolder<View>, Placeholder>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup) =
        LayoutInflater
            .from(parent.context)
            .inflate(MultiEventLayouts.placeholder, parent, false)
            .toBoundViewHolder<View>()

    override fun areContentsTheSame(
        oldItem: Placeholder,
        newItem: Placeholder
    ) = oldItem == newItem

    /**
     * Placeholder is a singleton, so any two placeholder entries count as the same row and never
     * need rebinding.
     */
    override fun areItemsTheSame(
        oldItem: Placeholder,
        newItem: Placeholder
    ) = true

    /**
     * Left empty because the inflated layout needs nothing from the item.
     */
    override fun onBindViewHolder(
        holder: BoundViewHolder<View>,
        item: Placeholder
    ) {
    }
}
