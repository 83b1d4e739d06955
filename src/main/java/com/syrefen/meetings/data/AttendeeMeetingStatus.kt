/*
 * Holds the attendee_id and status columns returned by the DAO's partial queries.
 */
package com.syrefen.meetings.data

import androidx.room.ColumnInfo

data class AttendeeMeetingStatus(
    @ColumnInfo(name = "attendee_id") val attendeeId: Long,
    @ColumnInfo(name = "status") val status: Meeting.Status
)
