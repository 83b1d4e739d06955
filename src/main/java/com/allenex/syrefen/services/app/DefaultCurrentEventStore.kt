/*
 * Keeps the current event id in preferences and mirrors it in a StateFlow, with -1 meaning no
 * event.
 */
package com.allenex.syrefen.services.app

import kotlinx.coroutines.flow.MutableStateFlow

class DefaultCurrentEventStore(private val preferences: PreferencesStore) : CurrentEventStore {

    /**
     * Starts at the stored id, so collectors see the saved id before setCurrentEventId is
     * called.
     */
    private val eventIdFlow = MutableStateFlow(preferences.getLong(KEY_CURRENT_EVENT_ID, -1L))

    /**
     * Reads preferences on each call rather than the flow's value.
     */
    override fun getCurrentEventId() = preferences.getLong(KEY_CURRENT_EVENT_ID, -1L)

    override fun setCurrentEventId(eventId: Long?) {
        if (eventId != null) {
            preferences.putLong(KEY_CURRENT_EVENT_ID, eventId)
        } else {
            preferences.remove(KEY_CURRENT_EVENT_ID)
        }
        // Clearing emits -1, matching getLong's default; an unchanged id emits nothing because
        // StateFlow skips equal values.
        eventIdFlow.value = eventId ?: -1L
    }

    override fun currentEventIdFlow(): MutableStateFlow<Long> = eventIdFlow

    companion object {
        private const val KEY_CURRENT_EVENT_ID = "event.current"
    }
}
