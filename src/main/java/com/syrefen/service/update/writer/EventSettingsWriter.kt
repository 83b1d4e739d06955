/*
 * Writes the event's settings to the repository only when the request is forced; otherwise it logs
 * that they are up to date and writes nothing.
 */
package com.syrefen.service.update.writer

import app.log.Logger2 as Log
import com.syrefen.events.EventSettingsRepository
import com.syrefen.service.update.EventDataRequest

suspend fun saveEventSettings(request: EventDataRequest, repository: EventSettingsRepository) {
    if (request.forced) {
        Log.verbose("EventDataWriter", "Saving EventSettings")
        repository.save(request.eventId, request.contentLocale, request.settings)
    } else {
        Log.verbose("EventDataWriter", "Skip saving EventSettings. They are up to date")
    }
}
