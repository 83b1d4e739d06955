/*
 * Draws location rows with a name and a selection mark, and passes taps to the given click action.
 * Rows match by id. Diffing builds a bitmask payload so only the changed name or selection is
 * rebound.
 */
package com.syrefen.meetings.ui.locations.list.modules

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.syrefen.meetings.ui.locations.list.LocationListItem.Location
import com.minyushov.adapter.AdapterModule

class LocationAdapterModule(clickAction: (Location, Int) -> Unit) :
    AdapterModule<BoundViewHolder<LocationView>, Location>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<LocationView> {
        return BoundViewHolder(LocationView(parent.context))
    }

    override fun onBindViewHolder(holder: BoundViewHolder<LocationView>, item: Location) {
        holder.view.apply {
            setName(item.name)
            // This calls LocationView's overridden setSelected, which shows or hides the icon.
            isSelected = item.isSelected
        }
    }

    override fun onBindViewHolder(
        holder: BoundViewHolder<LocationView>,
        item: Location,
        payloads: List<Any>
    ) {
        // Several payloads may arrive for one bind. Each is cast to an Int mask, and its set bits
        // are applied in turn.
        payloads.forEach { payload ->
            val mask = payload as Int
            holder.view.apply {
                if (mask and BINDER_PAYLOAD_MASK_NAME == BINDER_PAYLOAD_MASK_NAME) {
                    setName(item.name)
                }
                if (mask and BINDER_PAYLOAD_MASK_IS_SELECTED == BINDER_PAYLOAD_MASK_IS_SELECTED) {
                    isSelected = item.isSelected
                }
            }
        }
    }

    override fun areContentsTheSame(oldItem: Location, newItem: Location): Boolean {
        return oldItem.name == newItem.name && oldItem.isSelected == newItem.isSelected
    }

    override fun areItemsTheSame(oldItem: Location, newItem: Location): Boolean {
        // Ids are nullable, so two locations that both have null ids count as the same item.
        return oldItem.id == newItem.id
    }

    /**
     * Example: same name with isSelected going from false to true gives 0 or 0x2 = 0x2, so only
     * the selection is rebound.
     */
    override fun getChangePayload(oldItem: Location, newItem: Location): Int {
        var mask = BINDER_PAYLOAD_MASK_EMPTY

        if (oldItem.name != newItem.name) {
            mask = mask or BINDER_PAYLOAD_MASK_NAME
        }

        if (oldItem.isSelected != newItem.isSelected) {
            mask = mask or BINDER_PAYLOAD_MASK_IS_SELECTED
        }

        return mask
    }

    companion object {

        private const val BINDER_PAYLOAD_MASK_EMPTY = 0

        private const val BINDER_PAYLOAD_MASK_NAME = 0x1

        private const val BINDER_PAYLOAD_MASK_IS_SELECTED = 0x2
    }
}
