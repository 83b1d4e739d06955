package com.syrefen.service.update.writer

import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.db.TransactionOperation
import com.syrefen.meetings.data.Meeting
import com.syrefen.meetings.data.MeetingStatusMapper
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
                MeetingStatusMapper.mapStatus(meeting.status)?.let { meetingStatus ->
                    Meeting(
                        id = meeting.id,
                        eventId = request.eventId,
                        attendeeId = meeting.attendeeId,
                        version = data.timestamp,
                        status = meetingStatus,
                        subject = meeting.subject,
                        startTime = meeting.startTime,
                        updatedAt = meeting.updatedAt ?: return@let null,
                        comment = null,
                        speakerId = meeting.location?.id,
                        location = meeting.location?.name ?: return@let null,
                        tableName = meeting.location?.tableName
                    )
                }
            }

            // Removes the stored rows whose ids are in the new list before saving them, so each id
            // ends up as one row stamped with this response's timestamp. Skipped meetings are not
            // in the list, so their stored rows stay.
            repository.deleteMeetings(request.eventId, meetings.map { it.id })
            repository.saveMeetings(meetings)

            // Attendees in the response are deleted, not saved. A failure here fails the same
            // transaction as the meeting writes.
            attendees.deleteAttendees(data.attendees.map { it.toAttendeeEntity() })
        }
    }
