/*
 * Searches one event's schedule for a text query and emits the matches as a sectioned list. The
 * flow recomputes whenever the event's selected locale changes. Within each locale it runs two ID
 * lookups and the event's group IDs, and whenever these change it reruns the session and
 * advertisement searches with them. The merged, de-duplicated and sorted result is mapped and
 * grouped with day layouts. Each flatMapLatest cancels stale inner searches when a newer upstream
 * value arrives.
 */
package com.syrefen.ui.schedule.search

import android.content.Context
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.db.AdvertisementSearchQueries
import com.syrefen.db.LocationQueries
import com.syrefen.db.toSearchPattern
import com.syrefen.domain.GroupIdsSource
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.common.view.SessionSubtitleFormat
import com.syrefen.ui.schedule.modal.buildDayLayouts
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.schedule.ScheduleItem
import app.schedule.ScheduleItemMapper
import app.schedule.SectionedItems

internal class DefaultGetSearchScheduleUseCase constructor(
    private val locale: String,
    private val eventRepository: LocaleStore,
    private val advertisementQueries: AdvertisementSearchQueries,
    private val sessionQueries: LocationQueries,
    private val settingsProvider: GroupIdsSource,
    private val sessionDataSource: SessionDataSource,
    private val advertisementDataSource: ScheduleAdvertisementsRepository
) : SessionSearchSource {

    /**
     * Only items at or after since are asked for, since it is passed to both data sources; the
     * query string is passed to every lookup.
     */
    override fun searchSessions(
        context: Context,
        eventId: Long,
        query: String,
        since: Date
    ): Flow<SectionedItems> {
        // flatMapLatest drops the whole inner pipeline for the previous locale as soon as a new
        // locale is emitted, so results never mix two locales.
        return eventRepository.observeSelectedLocale(eventId)
            .flatMapLatest { selectedLocale ->
                val locationsId = sessionQueries.search(
                    eventId,
                    selectedLocale,
                    query
                )
                    .asFlow()
                    .mapToList(Dispatchers.IO)
                    .distinctUntilChanged()

                // This lookup is the only one that receives the query converted by
                // toSearchPattern; the other lookups get it unchanged.
                val advertisementsId = advertisementQueries.searchSpeakerIds(
                    query.toSearchPattern(),
                    eventId,
                    selectedLocale
                )
                    .asFlow()
                    .mapToList(Dispatchers.IO)
                    .distinctUntilChanged()

                val settingsFlow = settingsProvider.observeGroupIds(eventId)

                // combine emits nothing until all three flows have emitted at least once, then
                // re-emits when any of them changes.
                combine(locationsId, advertisementsId, settingsFlow) { locationIds, speakerIds, groups ->
                    Triple(locationIds, speakerIds, groups)
                }
                    .flatMapLatest { (locationIds, speakerIds, groupIds) ->
                        val sessions = sessionDataSource.search(
                            eventId,
                            selectedLocale,
                            locale,
                            query,
                            groupIds,
                            locationIds,
                            speakerIds,
                            since
                        )

                        // Unlike the session search, this call is not given the speaker IDs.
                        val advertisements = advertisementDataSource.search(
                            eventId,
                            selectedLocale,
                            query,
                            groupIds,
                            locationIds,
                            since
                        )

                        // distinct() relies on item equality, so an item returned by both searches
                        // appears only once.
                        combine(sessions, advertisements) { sessions, advertisements ->
                            (sessions + advertisements).distinct()
                        }
                            .map {
                                // Items are ordered by start date, then serverId, end date and
                                // title. For example, two items starting at the same time with
                                // serverIds 3 and 7 are listed 3 first.
                                ScheduleItemMapper.mapEntries(
                                    it.sortedWith(
                                        compareBy(
                                            ScheduleItem::startDate,
                                            ScheduleItem::serverId,
                                            ScheduleItem::endDate,
                                            ScheduleItem::title
                                        )
                                    ),
                                    SessionSubtitleFormat.LocationRangeSubtitleFormat(context)
                                )
                            }
                            .distinctUntilChanged()
                            .map {
                                // The distinctUntilChanged just above skips rebuilding day layouts
                                // when the mapped entries equal the previous emission.
                                SectionedItems(
                                    it,
                                    it.buildDayLayouts(context)
                                )
                            }
                    }
            }
            .flowOn(Dispatchers.IO)
    }
}
