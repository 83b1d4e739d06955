/*
 * Adapter module for the ProgressItem row in the meetings list: it inflates a fixed progress
 * layout, and the click action goes to AdapterModule.
 */
package com.syrefen.meetings.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrefen.meetings.R
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder

internal class MeetingsListModule(clickAction: (ProgressItem, Int) -> Unit) : AdapterModule<BoundViewHolder<View>, ProgressItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<View> {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val layout = R.layout.meetings_list_item_progress
        val view = inflater.inflate(layout, parent, false)
        return BoundViewHolder(view)
    }

    /**
     * ProgressItem is a single object, so the old and new items are always the same instance; both
     * diff checks return true.
     */
    override fun areItemsTheSame(oldItem: ProgressItem, newItem: ProgressItem): Boolean {
        return true
    }

    override fun areContentsTheSame(oldItem: ProgressItem, newItem: ProgressItem): Boolean {
        return true
    }

    override fun onBindViewHolder(holder: BoundViewHolder<View>, item: ProgressItem) {
    }

}
