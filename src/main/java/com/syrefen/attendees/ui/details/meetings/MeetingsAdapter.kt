/*
 * Shows meetings as MeetingDetailsView rows: each view is created in code from the parent's
 * context and wrapped in a BoundViewHolder. Binding fills the view from the item's subject, date
 * and location, plus whether the date or location changed. The click callback is handed to
 * AdapterModule.
 */
package com.syrefen.attendees.ui.details.meetings

import android.view.ViewGroup

import com.minyushov.adapter.AdapterModule

import app.recycler.BoundViewHolder

class MeetingsAdapter(clickAction: (MeetingItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<MeetingDetailsView>, MeetingItem>(clickAction) {

    /**
     * Items are matched on id alone, while contents are compared with MeetingItem's full equals.
     */
    override fun areItemsTheSame(oldItem: MeetingItem, newItem: MeetingItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: MeetingItem, newItem: MeetingItem): Boolean = oldItem == newItem

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<MeetingDetailsView> {
        return BoundViewHolder(MeetingDetailsView(parent.context))
    }

    override fun onBindViewHolder(holder: BoundViewHolder<MeetingDetailsView>, item: MeetingItem) {
        with(holder.view) {
            setSubject(item.subject)
            setDate(item.date)
            setDateChanged(item.dateChanged)
            setLocation(item.location)
            setLocationChanged(item.locationChanged)
        }
    }
}
