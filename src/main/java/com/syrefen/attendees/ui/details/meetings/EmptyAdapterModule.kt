/*
 * Shows a finished meeting as a text view with a fixed finished label, then the subject when there
 * is one. Rows are matched by id and rebound when any field changes.
 */
package com.syrefen.attendees.ui.details.meetings

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.syrefen.attendees.R
import com.minyushov.adapter.AdapterModule

/**
 * A meeting whose time has passed.
 */
class EmptyAdapterModule : AdapterModule<BoundViewHolder<MeetingSubjectView>, FinishedMeetingItem>() {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<MeetingSubjectView> =
        BoundViewHolder(MeetingSubjectView(parent.context, R.string.attendee_meeting_finished))

    override fun onBindViewHolder(holder: BoundViewHolder<MeetingSubjectView>, item: FinishedMeetingItem) {
        holder.view.setSubject(item.subject)
    }

    override fun areItemsTheSame(oldItem: FinishedMeetingItem, newItem: FinishedMeetingItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: FinishedMeetingItem, newItem: FinishedMeetingItem) = oldItem == newItem
}
