/*
 * Models either no meeting or a loaded snapshot of one. Loaded carries a nullable subject, time
 * and location, plus flags that say whether the time or the location changed.
 */
package com.syrefen.attendees.ui.details.meetings

import com.syrefen.meetings.data.Meeting
import java.util.Date

/**
 * The state of the current meeting.
 */
sealed class MeetingDetailsState {

    object Empty : MeetingDetailsState()

    data class Loaded(
        val id: Long,
        val attendeeId: Long,
        val status: Meeting.Status,
        val subject: String?,
        val time: Date?,
        val timeChanged: Boolean,
        val location: LocationItem?,
        val locationChanged: Boolean
    ) : MeetingDetailsState() {
        /**
         * Prints under the label Meeting instead of the class name Loaded.
         */
        override fun toString(): String =
            "Meeting(id=$id, attendeeId=$attendeeId, status=$status, subject=$subject, time=$time" +
                ", timeChanged=$timeChanged, location=$location, locationChanged=$locationChanged)"
    }
}
