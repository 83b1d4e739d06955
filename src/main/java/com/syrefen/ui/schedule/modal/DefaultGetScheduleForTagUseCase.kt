package com.syrefen.ui.schedule.modal

import android.content.Context
import app.schedule.SectionedItems
import app.schedule.asSchedule
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.DateSource
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.LocationsCounter
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.common.view.SessionSubtitleFormat
import items.ScheduleItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowKt
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Builds the schedule shown for one tag: its sessions merged with advertisements, re-read whenever
 * the selected locale or group ids change.
 */
internal class DefaultGetScheduleForTagUseCase(
    private val locale: Locale,
    private val events: LocaleStore,
    private val scheduleRepository: SessionDataSource,
    private val groupRepository: ScheduleAdvertisementsRepository,
    private val eventRepository: GroupIdsSource,
    private val tagRepository: LocationsCounter,
    private val eventDates: DateSource
) : ScheduleRefresher {

    /**
     * Each emission carries both the item list and its sections, built with the given context.
     */
    override fun refreshSchedule(
        context: Context,
        eventId: EntityId<Event>,
        tagId: EntityId<Tag>
    ): Flow<SectionedItems> = FlowKt.p(FlowKt.x(
        events.observeSelectedLocale(eventId),
        eventRepository.observeGroupIds(eventId)
    ) { locale, groups -> locale to groups }.flatMapLatest { (selectedLocale, groupIds) ->
        val date = eventDates.getDate(eventId)
        // Any of the three sources emitting rebuilds the whole list; nothing is emitted until each
        // has produced a value.
        combine(
            scheduleRepository.sessionsInLocation(
                eventId,
                selectedLocale,
                locale,
                groupIds,
                tagId,
                date
            ),
            groupRepository.advertisements(eventId, selectedLocale, groupIds, date),
            tagRepository.countLocations(eventId, selectedLocale)
        ) { sessions, advertisements, locations ->
            val scheduleSessions = (sessions + advertisements).sortedWith(
                compareBy<ScheduleItem>(
                    { it.primarySortKey },
                    { it.secondarySortKey },
                    { it.tertiarySortKey },
                    { it.getTitle() }))

            // Location subtitles are only shown when the tag spans more than one location
            val locationSubtitle = if (locations > 1L) SessionSubtitleFormat.LocationRangeSubtitleFormat(context) else null

            // With a count of 0 or 1 the subtitle is null, so items get no location subtitle.
            scheduleSessions.asSchedule(locationSubtitle)
        }
    }).map { SectionedItems(it, it.toSections(context)) }.flowOn(Dispatchers.b())

}
