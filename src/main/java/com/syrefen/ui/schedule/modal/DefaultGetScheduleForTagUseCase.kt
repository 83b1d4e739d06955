/*
 * Builds a live, day-sectioned schedule for one tag of an event. The selected locale and group ids
 * are paired first, and each change to either makes flatMapLatest cancel the running inner
 * pipeline and start a new one. That pipeline merges tag sessions, advertisements and the tag's
 * location count into one sorted list mapped to schedule entries. Repeated equal entry lists are
 * dropped, and only then are day layouts built, all on Dispatchers.Default.
 */
package com.syrefen.ui.schedule.modal

import android.content.Context
import app.schedule.SectionedItems
import app.schedule.ScheduleItemMapper
import com.syrefen.data.ScheduleAdvertisementsRepository
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.DateSource
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.LocationsCounter
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.common.view.SessionSubtitleFormat
import app.schedule.ScheduleItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * The constructor locale is kept apart from the event's selected locale, and both are handed to
 * sessionsForTag.
 */
internal class DefaultGetScheduleForTagUseCase(
    private val locale: String,
    private val events: LocaleStore,
    private val scheduleRepository: SessionDataSource,
    private val groupRepository: ScheduleAdvertisementsRepository,
    private val eventRepository: GroupIdsSource,
    private val tagRepository: LocationsCounter,
    private val eventDates: DateSource
) : ScheduleRefresher {

    override fun refreshSchedule(
        context: Context,
        eventId: Long,
        tagId: Long
    ): Flow<SectionedItems> = (combine(
        events.observeSelectedLocale(eventId),
        eventRepository.observeGroupIds(eventId)
    ) { locale, groups -> locale to groups }.flatMapLatest { (selectedLocale, groupIds) ->
        val date = eventDates.getDate(eventId)
        // Emits only after all three sources have emitted once, then again on any change; the date
        // used was read once when this inner pipeline was built. Sorting breaks ties in order, so
        // two items starting at 10:00 and ending at 11:00 and 10:30 put the 10:30 one first.
        combine(
            scheduleRepository.sessionsForTag(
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
                    { it.startDate },
                    { it.endDate },
                    { it.serverId },
                    { it.title }))

            // Location subtitles are only shown when the tag spans more than one location
            val locationSubtitle = if (locations > 1L) SessionSubtitleFormat.LocationRangeSubtitleFormat(context) else null

            // Mapping comes before distinctUntilChanged, so a location count moving from 3 to 4
            // that yields equal entries does not rebuild day layouts.
            ScheduleItemMapper.mapEntries(scheduleSessions, locationSubtitle)
        }
    }).distinctUntilChanged().map { SectionedItems(it, it.buildDayLayouts(context)) }.flowOn(Dispatchers.Default)

}
