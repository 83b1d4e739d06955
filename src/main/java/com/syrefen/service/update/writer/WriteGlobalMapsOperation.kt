/*
 * Turns a map read result into operations that rewrite an event's global map and its pins. A
 * loaded map yields two TransactionOperations, map first and then pins, and each runs
 * delete-then-save inside the transaction of its own queries object. An empty result yields an
 * empty list.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.GlobalMapPinQueries
import com.syrefen.db.GlobalMapQueries
import com.syrefen.db.TransactionOperation
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.MapResult
import app.mapping.toGlobalMapEntity
import app.mapping.toGlobalMapPinEntities

fun writeGlobalMapsOperation(
    request: EventDataRequest,
    data: MapResult,
    globalMaps: GlobalMapQueries,
    globalMapPins: GlobalMapPinQueries
): List<TransactionOperation> {
    return when (data) {
        is MapResult.Loaded -> {
            listOf(
                TransactionOperation {
                    val map = data.map.toGlobalMapEntity(
                        eventId = request.eventId
                    )

                    // The map is scoped by event alone, so every stored map of the event is
                    // removed and one is saved.
                    globalMaps.transaction {
                        globalMaps.deleteAll(eventId = request.eventId)
                        globalMaps.save(globalMap = map)
                    }
                },
                TransactionOperation {
                    val pins = data.map.pins.toGlobalMapPinEntities(
                        eventId = request.eventId,
                        locale = request.contentLocale
                    )

                    globalMapPins.transaction {
                        // Pins are deleted only for the request's content locale, so pins saved
                        // for other locales of the same event are kept.
                        globalMapPins.deleteAll(
                            eventId = request.eventId,
                            locale = request.contentLocale
                        )

                        pins.forEach { pin ->
                            globalMapPins.save(globalMapPin = pin)
                        }
                    }
                }
            )
        }

        is MapResult.Empty -> emptyList()
    }
}
