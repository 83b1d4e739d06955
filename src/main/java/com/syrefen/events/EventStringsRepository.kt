/*
 * Declares per-event, per-locale storage of EventStrings: its file, a nullable load, an observable
 * flow and a save.
 */
package com.syrefen.events

import com.syrefen.api.content.entities.EventStrings
import kotlinx.coroutines.flow.Flow
import java.io.File

interface EventStringsRepository {

    fun fileFor(eventId: EventId, locale: Locale): File

    suspend fun load(eventId: EventId, locale: Locale): EventStrings?

    fun observe(eventId: EventId, locale: Locale): Flow<EventStrings>

    suspend fun save(eventId: EventId, locale: Locale, strings: EventStrings)
}
