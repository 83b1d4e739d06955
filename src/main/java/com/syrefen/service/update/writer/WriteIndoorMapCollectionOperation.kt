/*
 * Turns a loaded indoor-map collection into two independent operations for the request's event and
 * content locale, one rewriting map info rows and one rewriting pin rows. Each operation deletes
 * that event and locale's rows and saves freshly mapped entities within its own transaction, so a
 * Loaded result without maps clears both; Empty yields no operations.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.IndoorMapPinQueries
import com.syrefen.db.IndoorMapQueries
import com.syrefen.db.TransactionOperation
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.IndoorMapInfoResult
import app.mapping.toIndoorMapInfoEntities
import app.mapping.toIndoorMapPinEntities

fun writeIndoorMapCollectionOperation(
  request: EventDataRequest,
  data: IndoorMapInfoResult,
  indoorMapInfo: IndoorMapQueries,
  indoorMapPins: IndoorMapPinQueries
): List<TransactionOperation> {
  return when (data) {
    is IndoorMapInfoResult.Loaded ->
      listOf(
          TransactionOperation {
            // Entities are mapped inside the operation's body rather than when the list is built.
            val maps = data.maps.toIndoorMapInfoEntities(request.eventId, request.contentLocale)
            indoorMapInfo.transaction {
              indoorMapInfo.deleteAll(request.eventId, request.contentLocale)

              for (map in maps) {
                indoorMapInfo.save(map)
              }
            }
          },
          TransactionOperation {
            val pins =
                data.maps.toIndoorMapPinEntities(request.eventId, request.contentLocale)

            indoorMapPins.transaction {
              indoorMapPins.deleteAll(request.eventId, request.contentLocale)

              for (pin in pins) {
                indoorMapPins.save(pin)
              }
            }
          })
    is IndoorMapInfoResult.Empty -> emptyList()
  }
}
