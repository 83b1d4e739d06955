/*
 * Draws the local-locations header and wires its title to the edit action only when the header is
 * not empty. Diffing builds a bitmask payload, so a change in isEmpty rebinds only the title state
 * and not the whole row.
 */
package com.syrefen.meetings.ui.locations.list.modules

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.syrefen.meetings.ui.locations.list.LocationListItem.HeaderLocal
import com.minyushov.adapter.AdapterModule

class LocalHeaderAdapterModule(private val editClickAction: () -> Unit) :
    AdapterModule<BoundViewHolder<LocalHeaderView>, HeaderLocal>() {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<LocalHeaderView> {
        return BoundViewHolder(LocalHeaderView(parent.context))
    }

    override fun onBindViewHolder(holder: BoundViewHolder<LocalHeaderView>, item: HeaderLocal) {
        holder.view.apply {
            setEmpty(item.isEmpty)

            if (item.isEmpty) {
                // The listener is cleared because holders are reused. Otherwise a recycled holder
                // could keep the handler from an earlier non-empty header.
                binding.titleText.setOnClickListener(null)
            } else {
                binding.titleText.setOnClickListener { editClickAction.invoke() }
            }
        }
    }

    override fun onBindViewHolder(
        holder: BoundViewHolder<LocalHeaderView>,
        item: HeaderLocal,
        payloads: List<Any>
    ) {
        payloads.forEach { payload ->
            val mask = payload as Int
            if (mask and BINDER_PAYLOAD_MASK_IS_EMPTY == BINDER_PAYLOAD_MASK_IS_EMPTY) {
                holder.view.apply {
                    setEmpty(item.isEmpty)

                    if (item.isEmpty) {
                        binding.titleText.setOnClickListener(null)
                    } else {
                        binding.titleText.setOnClickListener { editClickAction.invoke() }
                    }
                }
            }
        }
    }

    override fun areContentsTheSame(oldItem: HeaderLocal, newItem: HeaderLocal): Boolean {
        return oldItem.isEmpty == newItem.isEmpty
    }

    /**
     * Any two headers match as the same item, so an isEmpty change becomes a change with a payload
     * rather than a remove and insert.
     */
    override fun areItemsTheSame(oldItem: HeaderLocal, newItem: HeaderLocal) = true

    /**
     * Example: old isEmpty true and new false gives mask 0 or 0x1 = 0x1, which the payload bind
     * then applies.
     */
    override fun getChangePayload(oldItem: HeaderLocal, newItem: HeaderLocal): Int {
        var mask = BINDER_PAYLOAD_MASK_EMPTY

        if (oldItem.isEmpty != newItem.isEmpty) {
            mask = mask or BINDER_PAYLOAD_MASK_IS_EMPTY
        }

        return mask
    }

    companion object {

        private const val BINDER_PAYLOAD_MASK_EMPTY = 0

        private const val BINDER_PAYLOAD_MASK_IS_EMPTY = 0x1
    }
}
