/*
 * Builds a live list of schedule items for one location of an event. Whenever the selected locale
 * or the group ids change, it queries sessions and advertisements for that location and date,
 * merges and sorts them, and maps them into entries. It then pairs the entries with day layouts,
 * and all upstream work runs on Dispatchers.Default.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.DateSource
import com.syrefen.domain.GroupIdsSource
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.common.view.SessionSubtitleFormat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import app.schedule.ScheduleItemMapper
import app.schedule.SectionedItems

/**
 * eventCode is passed only to the sessions query, not to the advertisements query.
 */
class DefaultGetScheduleForLocationUseCase(
    private val eventCode: String,
    private val eventsRepository: LocaleStore,
    private val sessionsRepository: SessionDataSource,
    private val advertisementsRepository: ScheduleAdvertisementsRepository,
    private val localeSource: GroupIdsSource,
    private val dateProvider: DateSource
) : ScheduleLoader {

    /**
     * flatMapLatest cancels the previous queries when locale or group ids change. The date is read
     * once per such change, so a new date alone does not trigger a new query. distinctUntilChanged
     * skips rebuilding day layouts when the mapped list equals the previous one.
     */
    override fun loadSchedule(context: Context, eventId: Long, locationId: Long): Flow<SectionedItems> = (
        eventsRepository.observeSelectedLocale(eventId)
            .combine(localeSource.observeGroupIds(eventId)) { locale, groupIds -> locale to groupIds }
            .flatMapLatest { (locale, groupIds) ->
                val date = dateProvider.getDate(eventId)
                // Emits only after both sources have emitted once, then on every change of either
                // source. Items with equal start times fall back to end date, then serverId, then
                // title; for example, an item ending at 10:30 comes before one ending at 11:00.
                combine(
                    sessionsRepository.sessionsForLocation(
                        eventId,
                        locale,
                        eventCode,
                        groupIds,
                        locationId,
                        date
                    ),
                    advertisementsRepository.advertisementsForLocation(
                        eventId,
                        locale,
                        groupIds,
                        locationId,
                        date
                    ),
                ) { sessions, advertisements ->
                    // Sessions and advertisements are ordered together before mapping
                    ScheduleItemMapper.mapEntries(
                        (sessions + advertisements).sortedWith(
                            compareBy(
                                { it.startDate },
                                { it.endDate },
                                { it.serverId },
                                { it.title }
                            )
                        ),
                        SessionSubtitleFormat.RangeSubtitleFormat(context)
                    )
                }
            }
    )
        .distinctUntilChanged()
        .map { mappedItems ->
            SectionedItems(mappedItems, mappedItems.buildDayLayouts(context))
        }
        .flowOn(Dispatchers.Default)
}
