/*
 * Holds the immutable data for one row of the meetings list: ids, status and its icon, attendee
 * details, avatar link, flags and times. MeetingItem nests MeetingInfo, which nests an optional
 * MeetingDate. Each level compares by value with its own equals and hashCode, so whole items can
 * be compared field by field. Equality skips every Drawable field. Two items that differ only in
 * an icon are therefore equal, and code that compares items with == does not see an icon change
 * alone as a content change.
 */
package com.syrefen.meetings.ui.list

import android.graphics.drawable.Drawable
import com.syrefen.meetings.data.Meeting
import com.minyushov.adapter.AdapterItem
import java.util.Date

/**
 * updateTime is required and startTime may be null. Both take part in equality, and java.util.Date
 * compares by millisecond time.
 */
class MeetingItem(val meetingId: Long,
                  val meetingStatus: Meeting.Status,
                  val meetingStatusIcon: Drawable,
                  val meetingInfo: MeetingInfo,
                  val attendeeId: Long,
                  val attendeeImage: String?,
                  val attendeeAuthorized: Boolean,
                  val unseen: Boolean,
                  val startTime: Date?,
                  val updateTime: Date) : AdapterItem {

    class MeetingInfo(val firstName: String?,
                      val lastName: String?,
                      val company: String?,
                      val position: String?,
                      val meetingDate: MeetingDate?) {

        /**
         * Display strings for the day and the time, each paired with an icon. Only the two strings
         * decide equality.
         */
        class MeetingDate(val dayValue: String,
                          val dayIcon: Drawable,
                          val timeValue: String,
                          val timeIcon: Drawable) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as MeetingDate

                if (dayValue != other.dayValue) return false
                if (timeValue != other.timeValue) return false

                return true
            }

            override fun hashCode(): Int {
                var result = dayValue.hashCode()
                // Uses the same 31-multiplier scheme over the same fields as equals, so equal
                // dates hash equally. With day "a" and time "b" the result is 97 * 31 + 98 = 3105.
                result = 31 * result + timeValue.hashCode()
                return result
            }

            override fun toString(): String {
                return "MeetingDate(dayValue=$dayValue, dayIcon=$dayIcon, timeValue=$timeValue, timeIcon=$timeIcon)"
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MeetingInfo) return false

            if (firstName != other.firstName) return false
            if (lastName != other.lastName) return false
            if (company != other.company) return false
            if (position != other.position) return false
            // Delegates to MeetingDate.equals, so two infos whose dates differ only in icons are
            // equal. Two null dates also count as equal.
            if (meetingDate != other.meetingDate) return false

            return true
        }

        override fun hashCode(): Int {
            // A null field adds 0, matching equals, where two nulls count as the same value.
            var result = firstName?.hashCode() ?: 0
            result = 31 * result + (lastName?.hashCode() ?: 0)
            result = 31 * result + (company?.hashCode() ?: 0)
            result = 31 * result + (position?.hashCode() ?: 0)
            result = 31 * result + (meetingDate?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "MeetingInfo(firstName=$firstName, lastName=$lastName, company=$company, position=$position, meetingDate=$meetingDate)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MeetingItem

        if (meetingId != other.meetingId) return false
        if (meetingStatus != other.meetingStatus) return false
        if (meetingInfo != other.meetingInfo) return false
        if (attendeeId != other.attendeeId) return false
        if (attendeeImage != other.attendeeImage) return false
        if (attendeeAuthorized != other.attendeeAuthorized) return false
        if (unseen != other.unseen) return false
        if (startTime != other.startTime) return false
        if (updateTime != other.updateTime) return false

        return true
    }

    override fun hashCode(): Int {
        // Covers the same nine fields as equals, so equal items always produce equal hashes.
        var result = meetingId.hashCode()
        result = 31 * result + meetingStatus.hashCode()
        result = 31 * result + meetingInfo.hashCode()
        result = 31 * result + attendeeId.hashCode()
        result = 31 * result + (attendeeImage?.hashCode() ?: 0)
        result = 31 * result + attendeeAuthorized.hashCode()
        result = 31 * result + unseen.hashCode()
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + updateTime.hashCode()
        return result
    }

    override fun toString(): String {
        // The text includes the status icon even though equality ignores it.
        return "MeetingItem(meetingId=$meetingId, meetingStatus=$meetingStatus, meetingStatusIcon=$meetingStatusIcon, meetingInfo=$meetingInfo, attendeeId=$attendeeId, attendeeImage=$attendeeImage, attendeeAuthorized=$attendeeAuthorized, unseen=$unseen, startTime=$startTime, updateTime=$updateTime)"
    }
}
