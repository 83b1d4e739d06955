/*
 * Saves, loads and observes EventSettings for each event id and locale by passing every call to
 * one EventFileRepository built over the given directory.
 */
package com.syrefen.events

import com.syrefen.api.content.entities.EventSettings
import java.io.File

/**
 * A service for storing event settings in the file system.
 */
internal class EventSettingsStore(parentDir: File) : EventSettingsRepository {
    /**
     * The two name patterns each carry one %s slot, which the repository fills in.
     */
    private val repository = EventFileRepository(
        EventSettings::class,
        parentDir,
        "event-settings-%s",
        "event-settings-%s.json"
    )

    override suspend fun save(eventId: Long, locale: String, settings: EventSettings) =
        repository.saveData(eventId, locale, settings)

    override suspend fun load(eventId: Long, locale: String) = repository.getData(eventId, locale)

    /**
     * Unlike save and load, this is not suspending and returns the repository's stream.
     */
    override fun observe(eventId: Long, locale: String) =
        repository.data(eventId, locale)

    override fun fileFor(eventId: Long, locale: String) =
        repository.getFile(eventId, locale)
}
