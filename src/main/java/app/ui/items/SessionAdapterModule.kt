/*
 * Adapter module that binds SessionItem values to SessionView rows and forwards a click callback
 * taking the item and an Int.
 */
package app.ui.items

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

/**
 * The click action is handed straight to AdapterModule; nothing in this class calls it.
 */
class SessionAdapterModule(clickAction: (SessionItem, Int) -> Unit)
    : AdapterModule<BoundViewHolder<SessionView>, SessionItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<SessionView> {
        return BoundViewHolder(SessionView(parent.context))
    }

    override fun onBindViewHolder(holder: BoundViewHolder<SessionView>, item: SessionItem) {
        holder.view.apply {
            setTitle(item.title)
            setSubtitle(item.subtitle)
            setTags(item.tags)
        }
    }

    /**
     * Rows match by serverId. Contents use data-class equality on all fields, so a changed tag
     * string on the same serverId counts as a content change.
     */
    override fun areItemsTheSame(oldItem: SessionItem, newItem: SessionItem) = oldItem.serverId == newItem.serverId

    override fun areContentsTheSame(oldItem: SessionItem, newItem: SessionItem) = oldItem == newItem
}
