/*
 * Shows a meeting invitation from an attendee as plain text, and passes a tapped item and its
 * position to the given action.
 */
package com.syrefen.attendees.ui.details.meetings

import android.view.ViewGroup
import android.widget.TextView
import app.recycler.BoundViewHolder
import com.syrefen.attendees.R
import com.minyushov.adapter.AdapterModule

/**
 * The attendee's invitation; a tap answers it.
 */
class AttendeeAdapterModule(clickAction: (AttendeeMeetingItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<TextView>, AttendeeMeetingItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<TextView> =
        BoundViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: BoundViewHolder<TextView>, item: AttendeeMeetingItem) {
        val invitation = holder.view.context.getString(R.string.attendee_meeting_invitation, item.attendeeName)
        // Blank subjects are dropped: a null or "" subject shows only the invitation line, while
        // "Lunch" adds a second line with it.
        holder.view.text = listOfNotNull(invitation, item.subject?.takeIf(String::isNotEmpty)).joinToString("\n")
    }

    /**
     * Identity by meeting id; content by data class equality, so a changed subject or name rebinds
     * the same row.
     */
    override fun areItemsTheSame(oldItem: AttendeeMeetingItem, newItem: AttendeeMeetingItem) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: AttendeeMeetingItem, newItem: AttendeeMeetingItem) = oldItem == newItem
}
