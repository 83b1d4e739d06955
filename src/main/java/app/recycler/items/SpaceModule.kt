/*
 * Adapter module that shows each SpaceItem as a bare Space view whose minimum height is the item's
 * size in pixels.
 */
package app.recycler.items

import android.view.ViewGroup
import android.widget.Space
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

class SpaceModule : AdapterModule<BoundViewHolder<Space>, SpaceItem>() {

    override fun areContentsTheSame(oldItem: SpaceItem, newItem: SpaceItem): Boolean {
        return oldItem == newItem
    }

    /**
     * Every pair counts as the same item, so a size change shows up only through
     * areContentsTheSame.
     */
    override fun areItemsTheSame(oldItem: SpaceItem, newItem: SpaceItem) = true

    override fun onBindViewHolder(holder: BoundViewHolder<Space>, item: SpaceItem) {
        holder.view.minimumHeight = item.resolvePixelSize(holder.view.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<Space> {
        return BoundViewHolder(Space(parent.context))
    }
}
