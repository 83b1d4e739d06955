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
import kotlinx.coroutines.flow.p
import kotlinx.coroutines.z0_2
import app.schedule.ScheduleItemMapper
import app.schedule.SectionedItems

class DefaultGetScheduleForLocationUseCase(
    private val eventCode: String,
    private val eventsRepository: LocaleStore,
    private val sessionsRepository: SessionDataSource,
    private val advertisementsRepository: ScheduleAdvertisementsRepository,
    private val localeSource: GroupIdsSource,
    private val dateProvider: DateSource
) : ScheduleLoader {

    /**
     * The selected locale and the group ids are combined, so a new value from either one restarts
     * the inner query with the current pair.
     */
    override fun loadSchedule(context: Context, eventId: Long, locationId: Long): Flow<SectionedItems> = p(
        eventsRepository.observeSelectedLocale(eventId)
            .combine(localeSource.observeGroupIds(eventId)) { locale, groupIds -> locale to groupIds }
            .flatMapLatest { (locale, groupIds) ->
                val date = dateProvider.getDate(eventId)
                // Nothing is emitted until both the sessions flow and the advertisements flow have
                // produced a value. After that, an update from either one re-sorts the whole
                // merged list.
                combine(
                    sessionsRepository.sessionsOfTag(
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
                    ScheduleItemMapper.mapElements(
                        (sessions + advertisements).sortedWith(
                            compareBy(
                                { it.startsAtInfo() },
                                { it.endsAtInfo() },
                                { it.sortOrder() },
                                { it.title }
                            )
                        ),
                        SessionSubtitleFormat.SessionRangeFormat(context)
                    )
                }
            }
    )
        .map { mappedItems ->
            SectionedItems(mappedItems, ModalContextFactory.create(mappedItems, context))
        }
        .flowOn(z0_2.b())
}
