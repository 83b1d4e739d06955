/*
 * Shows an agreed meeting in a details view with subject, date and place, and passes a tapped item
 * and its position to the given action.
 */
package com.syrefen.attendees.ui.details.meetings

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

/**
 * The agreed meeting; a tap changes it.
 */
class RemovableAdapterModule(clickAction: (ConfirmedMeetingItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<MeetingDetailsView>, ConfirmedMeetingItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<MeetingDetailsView> =
        BoundViewHolder(MeetingDetailsView(parent.context))

    override fun onBindViewHolder(holder: BoundViewHolder<MeetingDetailsView>, item: ConfirmedMeetingItem) {
        // All three fields are set on each bind, so a reused view never keeps another meeting's
        // values.
        with(holder.view) {
            setSubject(item.subject)
            setDate(item.date)
            setLocation(item.location)
        }
    }

    /**
     * Rows match by id and rebind when the subject, date or place differs.
     */
    override fun areItemsTheSame(oldItem: ConfirmedMeetingItem, newItem: ConfirmedMeetingItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ConfirmedMeetingItem, newItem: ConfirmedMeetingItem) = oldItem == newItem
}
