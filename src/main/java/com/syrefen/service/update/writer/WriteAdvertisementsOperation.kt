/*
 * Builds the operations that replace the stored advertisements of one event from a schedule. An
 * empty schedule yields no operations. A loaded schedule yields three, each running its own
 * transaction on one query object. The first operation prunes stored entities by server id for the
 * event and locale, then inserts them. The other two clear everything for the event and insert the
 * image lists and link lists again.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.AttendeeQueries
import com.syrefen.db.SessionTagQueries
import com.syrefen.db.TagQueries
import com.syrefen.db.TransactionOperation
import com.syrefen.db.chunked
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.ScheduleResult
import app.mapping.toAdvertisementEntities
import app.mapping.toAdvertisementImageLists
import app.mapping.toAdvertisementLinkLists

/**
 * Returns a list so that the caller can concatenate it with the session operations for the same
 * schedule.
 */
internal fun writeAdvertisementsOperation(
    request: EventDataRequest,
    data: ScheduleResult,
    advertisementQueries: SessionTagQueries,
    advertisementGroupQueries: AttendeeQueries,
    advertisementLocationQueries: TagQueries
): List<TransactionOperation> = when (data) {
    is ScheduleResult.Empty -> emptyList()

    is ScheduleResult.Loaded ->
        listOf(
            TransactionOperation {
                // The delete and the insert share one transaction block on advertisementQueries.
                advertisementQueries.transaction {
                    // Entities are mapped with both the event id and the locale, so this operation
                    // only touches rows of that locale.
                    val advertisements = data.schedule.advertisements.toAdvertisementEntities(
                        request.eventId,
                        request.contentLocale
                    )

                    // Server ids come from the mapped entities, so they match exactly what the
                    // insert below writes.
                    val serverIds = advertisements.map { it.serverId }

                    // Without any advertisements the whole event/locale is cleared, otherwise per chunk of ids
                    if (serverIds.isEmpty()) {
                        // Other locales of the same event are left in place.
                        advertisementQueries.deleteAll(
                            request.eventId,
                            request.contentLocale
                        )
                    } else {
                        // Ids are passed in chunks that leave room for the two other arguments.
                        serverIds.chunked(2).forEach { ids ->
                            advertisementQueries.deleteAllExcept(
                                request.eventId,
                                request.contentLocale,
                                ids
                            )
                        }
                    }

                    // Inserts happen only after the deletes, in the order the mapping returned.
                    advertisements.forEach { entity ->
                        advertisementQueries.insert(entity)
                    }
                }
            },

            TransactionOperation {
                // Runs as a separate operation with its own transaction, independent of the entity
                // write above.
                advertisementLocationQueries.transaction {
                    // Clears by event id alone, so rows for every locale of the event are removed
                    // before the rebuild.
                    advertisementLocationQueries.deleteAll(request.eventId)

                    // Image lists are derived from the raw schedule advertisements using only the
                    // event id.
                    data.schedule.advertisements.toAdvertisementImageLists(request.eventId)
                        .forEach { entity ->
                            advertisementLocationQueries.insert(entity)
                        }
                }
            },

            TransactionOperation {
                // Follows the same pattern as the image lists: a separate transaction that clears
                // the event and inserts again.
                advertisementGroupQueries.transaction {
                    advertisementGroupQueries.deleteAll(request.eventId)

                    // Link lists are mapped from the same raw advertisements, keyed by the event
                    // id only.
                    data.schedule.advertisements.toAdvertisementLinkLists(request.eventId)
                        .forEach { entity ->
                            advertisementGroupQueries.insert(entity)
                        }
                }
            }
        )
}
