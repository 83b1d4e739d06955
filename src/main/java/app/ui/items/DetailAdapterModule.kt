/*
 * Adapter module that shows DetailItem values as TextRowView rows. It creates a bound holder,
 * copies title and value on bind, and gives diffing its identity and content checks.
 */
package app.ui.items

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

class DetailAdapterModule : AdapterModule<BoundViewHolder<TextRowView>, DetailItem>() {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TextRowView> {
        val context = parent.context

        return BoundViewHolder(TextRowView(context))
    }

    override fun onBindViewHolder(holder: BoundViewHolder<TextRowView>, item: DetailItem) {
        holder.view.apply {
            setTitle(item.title)
            setValue(item.value)
        }
    }

    /**
     * Only the id decides identity, so items with the same id but a different type count as the
     * same row; areContentsTheSame then compares all four fields through data-class equality.
     */
    override fun areItemsTheSame(oldItem: DetailItem, newItem: DetailItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: DetailItem, newItem: DetailItem) = oldItem == newItem
}
