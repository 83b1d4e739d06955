/*
 * Draws a loading row from a static progress layout, with nothing to bind.
 */
package com.syrefen.meetings.ui.locations.list.modules

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.ui.locations.list.LocationListItem.ProgressItem
import com.minyushov.adapter.AdapterModule

class ProgressAdapterModule : AdapterModule<BoundViewHolder<View>, ProgressItem>() {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<View> {
        val view = LayoutInflater.from(parent.context).inflate(MeetingsLayoutIds.progress, parent, false)
        return BoundViewHolder(view)
    }

    override fun onBindViewHolder(holder: BoundViewHolder<View>, item: ProgressItem) = Unit

    /**
     * Any two progress rows count as the same unchanged item. A diff between two lists that each
     * hold one keeps the row without rebinding it.
     */
    override fun areContentsTheSame(oldItem: ProgressItem, newItem: ProgressItem) = true

    override fun areItemsTheSame(oldItem: ProgressItem, newItem: ProgressItem) = true
}
