/*
 * Shows group headers as plain text views with no click callback, diffing them by group id and
 * then by equality.
 */
package items

import android.view.ViewGroup
import android.widget.TextView
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule
import rows.DetailGroupHeader

/**
 * Group headers: the group's icon before its name.
 */
class TitleAdapterModule : AdapterModule<BoundViewHolder<TextView>, DetailGroupHeader>() {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TextView> =
        BoundViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: BoundViewHolder<TextView>, item: DetailGroupHeader) {
        holder.view.text = item.name
        // Draws iconRes on the left at its intrinsic size; the zeros leave the other sides empty,
        // and an iconRes of 0 leaves the left empty too.
        holder.view.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0)
    }

    override fun areItemsTheSame(oldItem: DetailGroupHeader, newItem: DetailGroupHeader) = oldItem.groupId == newItem.groupId

    override fun areContentsTheSame(oldItem: DetailGroupHeader, newItem: DetailGroupHeader) = oldItem == newItem
}
