/*
 * Builds an operation that reconciles an event and content locale's stored locations with a loaded
 * schedule. Within one transaction it prunes rows whose server id is absent from the new list,
 * then saves every new location. An Empty schedule yields TransactionOperation.EMPTY, leaving rows
 * as they are.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.LocationQueries
import com.syrefen.db.TransactionOperation
import com.syrefen.db.chunked
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.ScheduleResult
import app.mapping.toLocationEntities

fun writeLocationsOperation(
    request: EventDataRequest,
    data: ScheduleResult,
    locationQueries: LocationQueries
): TransactionOperation {
  return when (data) {
    is ScheduleResult.Loaded ->
        TransactionOperation {
          val locations =
              data.schedule.locations.toLocationEntities(request.eventId, request.contentLocale)

          locationQueries.transaction {
            val locationIds = locations.map { it.serverId }
            // With no ids to keep, deleteAll clears every row for this event and locale instead.
            if (locationIds.isEmpty()) {
              locationQueries.deleteAll(request.eventId, request.contentLocale)
            } else {
              for (ids in locationIds.chunked(2)) {
                locationQueries.deleteAllExcept(request.eventId, request.contentLocale, ids)
              }
            }

            for (location in locations) {
              locationQueries.save(location)
            }
          }
        }
    is ScheduleResult.Empty -> TransactionOperation.EMPTY
  }
}
