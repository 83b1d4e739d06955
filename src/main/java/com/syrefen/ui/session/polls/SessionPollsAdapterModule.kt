/*
 * Binds SessionPoll items to SessionPollItemView rows for the shared item adapter and passes the
 * click callback to the base module. Rows are matched by poll id, and their content is compared
 * with the full equality of SessionPoll.
 */
package com.syrefen.ui.session.polls

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

class SessionPollsAdapterModule(clickAction: (item: SessionPoll, position: Int) -> Unit) :
    AdapterModule<BoundViewHolder<SessionPollItemView>, SessionPoll>(clickAction) {

    /**
     * Full equality means a change of name or status on the same poll triggers a rebind of that
     * row.
     */
    override fun areContentsTheSame(oldItem: SessionPoll, newItem: SessionPoll) = oldItem == newItem

    /**
     * Identity is the id alone, so an updated poll keeps its row position instead of being removed
     * and re-inserted.
     */
    override fun areItemsTheSame(oldItem: SessionPoll, newItem: SessionPoll) = oldItem.id == newItem.id

    override fun onBindViewHolder(holder: BoundViewHolder<SessionPollItemView>, item: SessionPoll) {
        with(holder.view) {
            setName(item.name)
            setStatus(item.status)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup) = BoundViewHolder(SessionPollItemView(parent.context))

}
