/*
 * Reports whether the current event's settings contain a schedule component, and switches its
 * inner sources as the current event or its selected locale changes.
 */
package com.syrefen.domain

import com.syrefen.api.content.entities.findScheduleComponent
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class DefaultScheduleEnabledUseCase(
    private val locales: LocaleStore,
    private val preferences: CurrentEventStore,
    private val settings: EventSettingsRepository
) : ScheduleEnabledUseCase {

    override fun isScheduleEnabled(): Flow<Boolean> {
        // flatMapLatest cancels the inner flow for the previous event id when a new id arrives, so
        // only the latest event's settings are read.
        return preferences.currentEventIdFlow().flatMapLatest { eventId ->
            // -1 means no current event
            if (eventId != -1L) {
                // The locale is resolved per event first because settings are observed by event
                // and locale together, and a locale change restarts that observation.
                locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
                    settings.observe(eventId, locale)
                }.map { settings ->
                    val scheduleComponent = settings.components.findScheduleComponent()
                    // Any non-null result from findScheduleComponent counts as enabled, whatever
                    // else the components hold.
                    scheduleComponent != null
                }
            } else {
                flowOf(false)
            }
        }
    }
}
