package com.syrefen.service.update.writer

import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.db.TransactionOperation
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.mapStatus
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.AttendeesResult
import app.mapping.toAttendeeEntity

/**
 * Builds the transaction step that replaces stored meetings for the event. An empty result yields
 * TransactionOperation.EMPTY, so nothing stored is touched.
 */
internal fun writeMeetingsOperation(
    request: EventDataRequest,
    data: AttendeesResult,
    repository: MeetingsRepository,
    attendees: AttendeeRepository
): TransactionOperation =
    when (data) {
        is AttendeesResult.Empty -> TransactionOperation.EMPTY
        is AttendeesResult.Loaded -> TransactionOperation {
            // Meetings with an unknown status, no update time or no location name are skipped
            val meetings = data.meetings.mapNotNull { meeting ->
                mapStatus(meeting.status)?.let { meetingStatus ->
                    Meeting(
                        id = meeting.id,
                        eventId = request.eventId,
                        attendeeId = meeting.attendeeId,
                        profileId = data.profileId,
                        status = meetingStatus,
                        subject = meeting.subject,
                        startTime = meeting.startTime,
                        updatedDate = meeting.updatedAt ?: return@let null,
                        lastSeenDate = null,
                        locationId = meeting.location?.id,
                        locationName = meeting.location?.name ?: return@let null,
                        locationTableName = meeting.location?.tableName
                    )
                }
            }

            // Removes the event's stored meetings that the new list no longer holds, then saves the
            // list for the profile that was read.
            repository.removeMeetings(request.eventId, meetings.map { it.id })
            repository.saveMeetings(meetings)

            // Attendees in the response are saved: deleteAttendees inserts them. A failure here
            // fails the same transaction as the meeting writes.
            attendees.deleteAttendees(data.attendees.map { it.toAttendeeEntity() })
        }
    }
