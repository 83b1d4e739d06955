/*
 * Implements EventStringsRepository by passing every call to one EventFileRepository of
 * EventStrings rooted at parentDir. File lookup, loading, observing and saving for an event and
 * locale therefore all share one store.
 */
package com.syrefen.events

import com.syrefen.api.content.entities.EventStrings
import kotlinx.coroutines.flow.Flow
import java.io.File

class DefaultEventStringsRepository(parentDir: File) : EventStringsRepository {
    /**
     * Each of the two name patterns takes one %s argument, filled in by EventFileRepository.
     */
    private val repository: EventFileRepository<EventStrings> = EventFileRepository(EventStrings::class, parentDir, "event-strings-%s", "event-strings-%s.json")

    override fun fileFor(eventId: EventId, locale: Locale): File = repository.getFile(eventId, locale)

    override suspend fun load(eventId: EventId, locale: Locale): EventStrings? = repository.getData(eventId, locale)

    override fun observe(eventId: EventId, locale: Locale): Flow<EventStrings> = repository.data(eventId, locale)

    override suspend fun save(eventId: EventId, locale: Locale, strings: EventStrings) {
        repository.saveData(eventId, locale, strings)
    }
}
