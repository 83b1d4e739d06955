/*
 * Builds the endless schedule list for one event as a flow of SessionsListState. The selected
 * locale and group ids drive the whole chain: each new pair cancels and rebuilds the inner flows
 * through flatMapLatest. Event settings and tag counts decide the theme and whether the filtered
 * session query is used. Sessions and advertisements are then merged, sorted and mapped with a
 * location-range subtitle, and packaged with the saved scroll position. All upstream work runs on
 * Dispatchers.IO.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import com.syrefen.Theme
import com.syrefen.api.content.entities.findScheduleComponent
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.GetTagsCountUseCase
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.TagIdsLookup
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.common.view.SessionSubtitleFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.schedule.ScheduleItem as Entry
import app.schedule.ScheduleItemMapper

class DefaultGetEndlessScheduleUseCase(
    private val locale: String,
    private val eventRepository: LocaleStore,
    private val eventDomainSource: GroupIdsSource,
    private val sessionRepository: SessionDataSource,
    private val advertisementRepository: ScheduleAdvertisementsRepository,
    private val groupedSessionRepository: GetTagsCountUseCase,
    private val groupIdsRepository: TagIdsLookup,
    private val eventSettingsSource: EventSettingsRepository,
    private val scheduleRepository: com.syrefen.schedule.ScheduleSettings,
) : SessionsProvider {

    override fun createSessions(
        context: Context,
        eventId: Long,
    ): Flow<SessionsListState> {
        // combine waits until both the locale flow and the group-id flow have produced a value, so
        // nothing is emitted before that.
        return combine(
            eventRepository.observeSelectedLocale(eventId),
            eventDomainSource.observeGroupIds(eventId),
            ::Pair,
        ).flatMapLatest {
            val eventLocale = it.first
            val ids = it.second
            combine(
                eventSettingsSource.observe(eventId, eventLocale)
                    .map {
                        val component = it.components.findScheduleComponent()
                        // A missing schedule component or a missing filter setting counts as
                        // filters off, and a missing branding theme falls back to Theme.LIGHT.
                        ScheduleSettings(
                            theme = it.branding?.theme ?: Theme.LIGHT,
                            hasFilters = component?.settings?.filterEnabled == true,
                        )
                    }
                    .distinctUntilChanged(),
                groupedSessionRepository.getTagsCount(eventId, eventLocale),
            ) { settings, tags ->
                settings.copy(
                    hasFilters = settings.hasFilters
                            && tags.totalCount > tags.selectedCount
                            && tags.selectedCount > 0,
                )
            }.flatMapLatest { settings ->
                val earliestDate = ScheduleDates.startOfPreviousMonth()
                // Filters apply only when they are enabled and some, but not all, tags are
                // selected. With 5 tags, 2 selected gives true, while 0 or 5 selected gives false.
                val sourceSessions = if (settings.hasFilters) {
                    // Empty tag-id lists are dropped, so this branch emits nothing until a
                    // non-empty list arrives. Each later list replaces the running query.
                    groupIdsRepository.tagIds(eventId, eventLocale)
                        .filter { tagIds -> tagIds.isNotEmpty() }
                        .flatMapLatest { tagIds ->
                            sessionRepository.filteredSessions(eventId, eventLocale, locale, ids, tagIds, earliestDate)
                        }
                } else {
                    sessionRepository.sessions(eventId, eventLocale, locale, ids, earliestDate)
                }
                // Sessions and advertisements go into one list. Entries with the same start date
                // are ordered by server id, then end date, then title.
                combine(
                    sourceSessions,
                    advertisementRepository.advertisements(eventId, eventLocale, ids, earliestDate),
                ) { sessions, advertisements ->
                    val sessions = (sessions + advertisements)
                        .sortedWith(compareBy(Entry::startDate, Entry::serverId, Entry::endDate, Entry::title))
                        .let { s ->
                            ScheduleItemMapper.mapEntries(s, SessionSubtitleFormat.LocationRangeSubtitleFormat(context))
                        }
                    SessionsListState(
                        context = context,
                        theme = settings.theme,
                        items = sessions,
                        savedPosition = scheduleRepository.getEndlessPosition(eventId).let {
                            // The position, offset and time are read from scheduleRepository on
                            // every emission, so each new state carries the currently stored
                            // values.
                            ScheduleListPresenter.SchedulePosition(
                                position = it,
                                offset = scheduleRepository.getEndlessOffset(eventId),
                                time = scheduleRepository.getEndlessStateTime(eventId)
                            )
                        },
                    )
                }
            }
        }.flowOn(Dispatchers.IO)
    }

    /**
     * Data-class equality lets distinctUntilChanged skip settings emissions that leave both the
     * theme and the filter flag unchanged.
     */
    private data class ScheduleSettings(
        val theme: Theme,
        val hasFilters: Boolean,
    )
}
