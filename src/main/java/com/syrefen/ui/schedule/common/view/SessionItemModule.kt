/*
 * Base adapter module that inflates one layout for each view holder. When the inflated view
 * implements SessionItemView, it binds each item into that view. Two items count as the same entry
 * when their serverId matches, and as unchanged only when they are fully equal.
 */
package com.syrefen.ui.schedule.common.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder
import app.schedule.ScheduleItem

/**
 * A base class for an adapter module that holds a session item view.
 */
abstract class SessionItemModule<V, T : ScheduleItem>(
    private val layoutId: Int,
    itemAction: ((T, Int) -> Unit)? = null
) : AdapterModule<BoundViewHolder<V>, T>(itemAction)
        where V : View {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<V> {
        @Suppress("UNCHECKED_CAST")
        return BoundViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false) as V)
    }

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean {
        return oldItem.serverId == newItem.serverId
    }

    override fun onBindViewHolder(holder: BoundViewHolder<V>, item: T) {
        @Suppress("UNCHECKED_CAST")
        (holder.view as? SessionItemView<T>)?.setItem(item)
    }
}
