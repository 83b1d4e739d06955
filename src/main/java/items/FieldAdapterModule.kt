/*
 * Shows icon-carrying detail items in row views, handing the click callback to the base module and
 * diffing by id, then equality.
 */
package items

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import app.ui.items.DetailRowView
import com.minyushov.adapter.AdapterModule
import rows.DetailIconItem

/**
 * Link and social network fields with their icon; a tap hands the item on.
 */
class FieldAdapterModule(clickAction: (DetailIconItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<DetailRowView>, DetailIconItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<DetailRowView> =
        BoundViewHolder(DetailRowView(parent.context))

    override fun onBindViewHolder(holder: BoundViewHolder<DetailRowView>, item: DetailIconItem) {
        holder.view.setTitle(item.title)
        holder.view.setValue(item.value)
        holder.view.setIcon(item.iconRes)
    }

    /**
     * Same id means same row, even after its title or value changes.
     */
    override fun areItemsTheSame(oldItem: DetailIconItem, newItem: DetailIconItem) = oldItem.id == newItem.id

    /**
     * When equals fails for the same id, the row is bound again with the new item.
     */
    override fun areContentsTheSame(oldItem: DetailIconItem, newItem: DetailIconItem) = oldItem == newItem
}
