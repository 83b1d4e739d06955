package com.syrefen.attendees.ui.details.meetings

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

/**
 * The managing of the single meeting list item.
 */
class MeetingListAdapterModule : AdapterModule<BoundViewHolder<MetricsApi>, MeetingSubjectItem>() {
    /**
     * Rebinds just the subject; the view hides itself when the subject is null or empty.
     */
    override fun i(genericHolder: BoundViewHolder<MetricsApi>, item: MeetingSubjectItem) {
        genericHolder.view.setSubject(item.subject)
    }

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<MetricsApi> { return BoundViewHolder(MetricsApi(parent.context)) }

    /**
     * Contents are compared with data-class equality over both id and subject.
     */
    override fun areContentsTheSame(oldItem: MeetingSubjectItem, newItem: MeetingSubjectItem): Boolean {
        return oldItem == newItem
    }

    /**
     * Identity is the id alone, so a subject change updates the row in place.
     */
    override fun areItemsTheSame(oldItem: MeetingSubjectItem, newItem: MeetingSubjectItem): Boolean {
        return oldItem.id == newItem.id
    }
}
