/*
 * Shows link detail items in row views with a title and a value only, handing the click callback
 * to the base module and diffing by id, then equality.
 */
package items

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import app.ui.items.DetailRowView
import com.minyushov.adapter.AdapterModule
import rows.DetailLinkItem

/**
 * E-mail and phone fields; a tap hands the item on.
 */
class LinkAdapterModule(clickAction: (DetailLinkItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<DetailRowView>, DetailLinkItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<DetailRowView> =
        BoundViewHolder(DetailRowView(parent.context))

    override fun onBindViewHolder(holder: BoundViewHolder<DetailRowView>, item: DetailLinkItem) {
        holder.view.setTitle(item.title)
        holder.view.setValue(item.value)
    }

    /**
     * Same id means same row, so an edited title or value rebinds the existing row instead of
     * replacing it.
     */
    override fun areItemsTheSame(oldItem: DetailLinkItem, newItem: DetailLinkItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: DetailLinkItem, newItem: DetailLinkItem) = oldItem == newItem
}
