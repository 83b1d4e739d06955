/*
 * Renders each MeetingSubjectItem as a MeetingSubjectView. Rows are matched by id, and their
 * content by full data equality.
 */
package com.syrefen.attendees.ui.details.meetings

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule
import com.syrefen.attendees.R

/**
 * The managing of the single meeting list item.
 */
class MeetingListAdapterModule : AdapterModule<BoundViewHolder<MeetingSubjectView>, MeetingSubjectItem>() {
    override fun onBindViewHolder(holder: BoundViewHolder<MeetingSubjectView>, item: MeetingSubjectItem) {
        holder.view.setSubject(item.subject)
    }

    /**
     * Each view receives R.string.attendee_meeting_canceled when it is created, and no click
     * action is passed to the base.
     */
    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<MeetingSubjectView> { return BoundViewHolder(MeetingSubjectView(parent.context, R.string.attendee_meeting_canceled)) }

    override fun areContentsTheSame(oldItem: MeetingSubjectItem, newItem: MeetingSubjectItem): Boolean {
        return oldItem == newItem
    }

    /**
     * Rows match by id alone, while areContentsTheSame compares both id and subject.
     */
    override fun areItemsTheSame(oldItem: MeetingSubjectItem, newItem: MeetingSubjectItem): Boolean {
        return oldItem.id == newItem.id
    }
}
