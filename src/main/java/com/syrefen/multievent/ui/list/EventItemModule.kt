/*
 * Inflates the event row layout, binds each EventItem to its EventItemView, and tells list diffing
 * which rows match and which need rebinding.
 */
package com.syrefen.multievent.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import com.syrefen.multievent.MultiEventLayouts
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder
import app.recycler.toBoundViewHolder

internal class EventItemModule(clickAction: (EventItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<EventItemView>, EventItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup) =
        LayoutInflater
            .from(parent.context)
            .inflate(MultiEventLayouts.eventItem, parent, false)
            .toBoundViewHolder<EventItemView>()

    /**
     * Data class equality means a difference in any field, including colors or theme, triggers a
     * rebind.
     */
    override fun areContentsTheSame(
        oldItem: EventItem,
        newItem: EventItem
    ) = oldItem == newItem

    /**
     * Rows are matched by id alone, so an event whose fields change keeps its row and is rebound
     * in place.
     */
    override fun areItemsTheSame(
        oldItem: EventItem,
        newItem: EventItem
    ) = oldItem.id == newItem.id

    override fun onBindViewHolder(
        holder: BoundViewHolder<EventItemView>,
        item: EventItem
    ) = holder.view.setEvent(item)
}
