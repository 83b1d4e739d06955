/*
 * Binds MeetingItem rows to MeetingItemView for the list adapter and tells the adapter's diffing
 * how rows change. Rows are matched by meetingId and compared with MeetingItem.equals. When a
 * matched row changes, getChangePayload encodes the differing visible fields in a bit mask, and
 * the payload bind redraws only those parts. The plain bind sets all five parts.
 */
package com.syrefen.meetings.ui.list

import android.view.ViewGroup
import app.recycler.BoundViewHolder
import com.minyushov.adapter.AdapterModule

class MeetingItemModule(clickAction: (MeetingItem, Int) -> Unit) :
    AdapterModule<BoundViewHolder<MeetingItemView>, MeetingItem>(clickAction) {

    override fun onCreateViewHolder(parent: ViewGroup) =
        BoundViewHolder(MeetingItemView(parent.context))

    override fun onBindViewHolder(holder: BoundViewHolder<MeetingItemView>, item: MeetingItem) = with(holder.view) {
        setInfo(item.meetingInfo)
        setStatusIcon(item.meetingStatusIcon)
        setImage(item.attendeeImage)
        setAuthorized(item.attendeeAuthorized)
        setUnseen(item.unseen)
    }

    override fun areItemsTheSame(oldItem: MeetingItem, newItem: MeetingItem) =
        oldItem.meetingId == newItem.meetingId

    override fun areContentsTheSame(oldItem: MeetingItem, newItem: MeetingItem) =
        oldItem == newItem

    // Bit mask of the changed fields, handed back as the bind payload
    override fun getChangePayload(oldItem: MeetingItem, newItem: MeetingItem): Any {
        // Bits are 0 info, 1 status, 2 image, 3 authorized and 4 unseen. If info and unseen both
        // change, the mask is 1 or 16 = 17. A change only in startTime or updateTime gives 0.
        var mask = 0
        if (oldItem.meetingInfo != newItem.meetingInfo) mask = mask or (1 shl 0)
        if (oldItem.meetingStatus != newItem.meetingStatus) mask = mask or (1 shl 1)
        if (oldItem.attendeeImage != newItem.attendeeImage) mask = mask or (1 shl 2)
        if (oldItem.attendeeAuthorized != newItem.attendeeAuthorized) mask = mask or (1 shl 3)
        if (oldItem.unseen != newItem.unseen) mask = mask or (1 shl 4)
        return mask
    }

    override fun onBindViewHolder(holder: BoundViewHolder<MeetingItemView>, item: MeetingItem, payloads: List<Any>) = with(holder.view) {
        // Each payload is cast to Int to match the mask from getChangePayload. Several queued
        // payloads are applied one after another, in list order.
        payloads.forEach { payload ->
            with(payload as Int) {
                if (hasFlag(0)) setInfo(item.meetingInfo)
                // The status bit is set by comparing meetingStatus, but what gets redrawn is
                // meetingStatusIcon.
                if (hasFlag(1)) setStatusIcon(item.meetingStatusIcon)
                if (hasFlag(2)) setImage(item.attendeeImage)
                if (hasFlag(3)) setAuthorized(item.attendeeAuthorized)
                if (hasFlag(4)) setUnseen(item.unseen)
            }
        }
    }

    private fun Int.hasFlag(place: Int): Boolean {
        // For place 3 the flag is 8; with mask 17, 17 and 8 = 0, so the result is false.
        val flag = 1 shl place
        return (this and flag) == flag
    }
}
