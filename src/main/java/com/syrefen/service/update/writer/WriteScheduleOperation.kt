/*
 * Turns a schedule read result into deferred database writes for one event, one per table. Each
 * step is a TransactionOperation whose lambda first maps the loaded sessions to rows and then,
 * inside that table's own transaction, removes the event's existing rows before inserting the new
 * ones. An Empty result yields no steps, while a Loaded result yields six in a fixed order:
 * sessions, attachments, locations, tags, speakers and groups. Nothing is mapped or written until
 * the caller runs an operation.
 */
package com.syrefen.service.update.writer

import app.mapping.toAttachmentEntities
import app.mapping.toReportEntries
import app.mapping.toReportSections
import app.mapping.toSessionEntities
import app.mapping.toSessionLinks
import app.mapping.toSessionSlots
import com.syrefen.db.FavoriteQueries
import com.syrefen.db.SessionAttachmentQueries
import com.syrefen.db.SessionQueries
import com.syrefen.db.SessionQueries2
import com.syrefen.db.SessionQueries3
import com.syrefen.db.SpeakerQueries
import com.syrefen.db.TagSelectedQueries
import com.syrefen.db.TransactionOperation
import com.syrefen.db.chunked
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.ScheduleResult

/**
 * Only builds the list; every query object passed in is used solely inside the lambda of the step
 * that writes its table.
 */
fun writeSessionsOperation(
    request: EventDataRequest,
    data: ScheduleResult,
    sessionQueries: SessionQueries,
    sessionAttachmentQueries: SessionAttachmentQueries,
    sessionLocationQueries: FavoriteQueries,
    sessionTagQueries: SessionQueries2,
    tagSelectedQueries: TagSelectedQueries,
    sessionSpeakerQueries: SpeakerQueries,
    sessionGroupQueries: SessionQueries3
): List<TransactionOperation> {
    // An Empty result gives an empty list, so the caller has nothing to run and the stored rows
    // for the event stay as they are.
    return when (data) {
        is ScheduleResult.Empty -> emptyList()

        is ScheduleResult.Loaded -> listOf(
            TransactionOperation {
                // Only this step and the attachment step map and delete by both eventId and
                // contentLocale; the other four steps are scoped by eventId alone.
                val sessions = data.schedule.sessions.toSessionEntities(
                    request.eventId,
                    request.contentLocale
                )
                sessionQueries.transaction {
                    val updatedServerIds = sessions.map { it.serverId }
                    // With no incoming sessions, every session of this event and locale is
                    // deleted; otherwise deleteSessions runs once for each chunk that chunked(2)
                    // produces from the server ids.
                    if (updatedServerIds.isEmpty()) {
                        sessionQueries.deleteSession(
                            request.eventId,
                            request.contentLocale
                        )
                    } else {
                        updatedServerIds.chunked(2).forEach { serverIds2 ->
                            sessionQueries.deleteSessions(
                                request.eventId,
                                request.contentLocale,
                                serverIds2
                            )
                        }
                    }

                    // Inserts come after the deletes and inside the same transaction, so the
                    // removal and the new rows commit or fail together.
                    sessions.forEach { entity ->
                        sessionQueries.insertSession(entity)
                    }
                }
            },
            TransactionOperation {
                val attachments = data.schedule.sessions.toAttachmentEntities(
                    request.eventId, request.contentLocale
                )
                sessionAttachmentQueries.transaction {
                    val serverIds = attachments.map { it.serverId }
                    // Follows the same pattern as sessions: an empty mapping clears all
                    // attachments of the event and locale, otherwise deleteAllExcept runs per
                    // chunk of server ids.
                    if (serverIds.isEmpty()) {
                        sessionAttachmentQueries.deleteAll(
                            request.eventId, request.contentLocale
                        )
                    } else {
                        serverIds.chunked(2).forEach { serverIds2 ->
                            sessionAttachmentQueries.deleteAllExcept(
                                request.eventId, request.contentLocale, serverIds2
                            )
                        }
                    }
                    attachments.forEach { entity ->
                        sessionAttachmentQueries.insert(entity)
                    }
                }
            },
            TransactionOperation {
                val locations = data.schedule.sessions.toSessionSlots(
                    request.eventId
                )
                sessionLocationQueries.transaction {
                    // Every row of this event is cleared unconditionally, even when locations is
                    // empty, so an empty mapping leaves the event with no rows here.
                    sessionLocationQueries.deleteFavorite(request.eventId)
                    locations.forEach { entity ->
                        sessionLocationQueries.insertFavorite(entity)
                    }
                }
            },
            TransactionOperation {
                val tags = data.schedule.sessions.toReportSections(
                    request.eventId
                )
                sessionTagQueries.transaction {
                    sessionTagQueries.deleteAll(request.eventId)
                    tags.forEach { entity ->
                        sessionTagQueries.insert(entity)
                    }

                    // Drop the selection of tag -1 once no session refers to it any more
                    val tmoTagId: Long = -1
                    // Runs after the inserts, so the count reflects the tag rows just written;
                    // executeAsOne expects the query to return exactly one row.
                    val associatedSessions = sessionTagQueries.countOfSessionsWithoutTags(
                        tmoTagId,
                        request.eventId, request.contentLocale
                    ).executeAsOne()
                    // A count of 0 removes the selection for this event; any positive count, such
                    // as 3, leaves it in place.
                    if (associatedSessions == 0L) {
                        tagSelectedQueries.deleteEmptyTag(request.eventId, tmoTagId)
                    }
                }
            },
            TransactionOperation {
                val speakers = data.schedule.sessions.toReportEntries(
                    request.eventId
                )
                sessionSpeakerQueries.transaction {
                    // Speakers and groups use the same clear-then-insert replacement keyed only by
                    // eventId.
                    sessionSpeakerQueries.deleteByEventId(request.eventId)
                    speakers.forEach { entity ->
                        sessionSpeakerQueries.insert(entity)
                    }
                }
            },
            TransactionOperation {
                val groups = data.schedule.sessions.toSessionLinks(
                    request.eventId
                )
                sessionGroupQueries.transaction {
                    sessionGroupQueries.deleteSession(request.eventId)
                    groups.forEach { entity ->
                        sessionGroupQueries.insertSession(entity)
                    }
                }
            }
        )
    }
}
