/*
 * Combines the event's selected locale, the settings for that locale, a filter by profile groups
 * and a mapping step into one cold Flow of components for a given event.
 */
package com.syrefen.service

import com.syrefen.api.content.entities.EventComponent
import com.syrefen.api.content.entities.toComponents
import com.syrefen.events.EventComponentsSource
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.filterByGroups
import app.config.AppConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/**
 * Holds no state of its own, so each observeComponents call builds a new flow from the injected
 * dependencies.
 */
class EventComponentsRepository(
    private val locales: LocaleStore,
    private val settings: EventSettingsRepository,
    private val profiles: ProfileRepository,
    private val config: AppConfig
) : EventComponentsSource {

    /**
     * flatMapLatest stops collecting the settings for the previous locale when the locale changes,
     * and distinctUntilChanged drops a component list that equals the one just emitted.
     */
    override fun observeComponents(eventId: Long): Flow<List<EventComponent>> {
        // Follows the event's selected locale and loads the settings for it, then filters them
        // through the profiles before mapping them to components.
        return locales.observeSelectedLocale(eventId)
            .flatMapLatest { locale -> settings.observe(eventId, locale) }
            .filterByGroups(profiles)
            .map { items -> items.toComponents(config.rnVersion) }
            .distinctUntilChanged()
    }
}
