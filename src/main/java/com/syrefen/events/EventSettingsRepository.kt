/*
 * Declares per-event, per-locale storage of EventSettings: its file, a load, a change flow and a
 * save.
 */
package com.syrefen.events

import com.syrefen.api.content.entities.EventSettings
import kotlinx.coroutines.flow.Flow
import java.io.File

interface EventSettingsRepository {

    fun fileFor(eventId: EventId, locale: Locale): File

    /**
     * Unlike the strings repository, load returns a non-null value.
     */
    suspend fun load(eventId: EventId, locale: Locale): EventSettings

    fun observe(eventId: EventId, locale: Locale): Flow<EventSettings>

    suspend fun save(eventId: EventId, locale: Locale, settings: EventSettings)
}
