/*
 * Streams a location's name in the event's selected locale. Each locale emission starts a fresh
 * SQLDelight query flow, and the name rows it yields feed the returned flow.
 */
package com.syrefen.domain

import com.syrefen.db.LocationQueries
import com.syrefen.events.LocaleStore
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest

/**
 * [TitleSource]: projects the location name in the currently selected locale, re-querying
 * whenever the selected locale changes. Re-emits only when the name actually changes.
 */
public class DefaultGetLocationNameUseCase(
    private val locales: LocaleStore,
    private val locations: LocationQueries,
) : TitleSource {

    /**
     * flatMapLatest cancels the previous locale's query when a new locale arrives. The row is read
     * on Dispatchers.Default, and a missing row is dropped rather than emitted.
     * distinctUntilChanged only applies within one locale's query, so after a switch the first
     * name is emitted even if it matches the old one.
     */
    override fun observeTitle(eventId: Long, locationId: Long): Flow<String> =
        locales.observeSelectedLocale(eventId)
            .flatMapLatest { localeName ->
                locations.locationName(
                    serverId = locationId,
                    eventId = eventId,
                    locale = localeName,
                )
                    .asFlow()
                    .mapToOneOrNull(Dispatchers.Default)
                    .filterNotNull()
                    .distinctUntilChanged()
            }
}
