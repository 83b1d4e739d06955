/*
 * Produces one operation that replaces the stored indoor maps and their pin links for a request.
 * Maps and pins are mapped together in one call, then written in two consecutive transactions; an
 * Empty result yields TransactionOperation.EMPTY.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.FavoriteQueries4
import com.syrefen.db.IndoorMapQueries2
import com.syrefen.db.TransactionOperation
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.IndoorMapResult
import app.mapping.toIndoorMapsResult

fun writeIndoorMapsOperation(
    request: EventDataRequest,
    data: IndoorMapResult,
    indoorMaps: IndoorMapQueries2,
    indoorMapToPins: FavoriteQueries4
): TransactionOperation {
  return when (data) {
    is IndoorMapResult.Loaded ->
        TransactionOperation {
          val entities =
              toIndoorMapsResult(
                  request.eventId, request.contentLocale, data.maps)

          indoorMaps.transaction {
            indoorMaps.deleteAll(request.eventId, request.contentLocale)

            for (indoorMap in entities.maps) {
              indoorMaps.save(indoorMap)
            }
          }

          // This is a separate transaction, so a failure here leaves the maps from the first one
          // already replaced.
          indoorMapToPins.transaction {
            // Pin links are cleared by event id alone, with no locale argument.
            indoorMapToPins.deleteAll(request.eventId)

            for (indoorMapPin in entities.pins) {
              indoorMapToPins.save(indoorMapPin)
            }
          }
        }
    is IndoorMapResult.Empty -> TransactionOperation.EMPTY
  }
}
