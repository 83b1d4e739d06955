/*
 * Adapter module that creates TagView rows for TagItem entries and diffs them: items match by id,
 * and contents match by name, colour and selection. Changes become a bitmask payload, so only the
 * changed parts of a row are rebound.
 */
package com.syrefen.ui.schedule.tags

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

class TagItemModule(clickAction: (TagItem, Int) -> Unit) : AdapterModule<BoundViewHolder<TagView>, TagItem>(clickAction) {

    override fun areContentsTheSame(oldItem: TagItem, newItem: TagItem): Boolean =
        oldItem.name == newItem.name
                && oldItem.color == newItem.color
                && oldItem.isSelected == newItem.isSelected

    override fun areItemsTheSame(oldItem: TagItem, newItem: TagItem): Boolean =
        oldItem.id == newItem.id

    /**
     * Each differing field sets its own bit. For example, an item that was renamed and also
     * changed selection yields 1 or 4 = 5, and identical fields yield 0.
     */
    override fun getChangePayload(oldItem: TagItem, newItem: TagItem): Int =
        (if (oldItem.name != newItem.name) CHANGE_NAME else 0) or
                (if (oldItem.color != newItem.color) CHANGE_COLOR else 0) or
                (if (oldItem.isSelected != newItem.isSelected) CHANGE_SELECTED else 0)

    override fun onBindViewHolder(holder: BoundViewHolder<TagView>, item: TagItem) = with(holder.view) {
        setColor(item.color)
        setName(item.name)
        setSelected(item.isSelected)
    }

    /**
     * Payloads are cast to Int bitmasks. Several queued payloads are applied one after another,
     * and each set bit re-runs only its own setter.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<TagView>, item: TagItem, payloads: List<Any>) {
        @Suppress("UNCHECKED_CAST")
        (payloads as List<Int>)
            .forEach {
                if (it and CHANGE_NAME == CHANGE_NAME) {
                    holder.view.setName(item.name)
                }

                if (it and CHANGE_COLOR == CHANGE_COLOR) {
                    holder.view.setColor(item.color)
                }

                if (it and CHANGE_SELECTED == CHANGE_SELECTED) {
                    holder.view.setSelected(item.isSelected)
                }
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TagView> =
        BoundViewHolder(TagView(parent.context))

    companion object {

        // The flags are distinct powers of two, so they can be combined with or and tested with
        // and.
        private const val CHANGE_NAME = 1
        private const val CHANGE_COLOR = 2
        private const val CHANGE_SELECTED = 4
    }
}
