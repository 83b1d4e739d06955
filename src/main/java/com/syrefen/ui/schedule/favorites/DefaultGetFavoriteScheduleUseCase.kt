/*
 * Builds a live favorite schedule for one event as a flow. Each time the event's selected locale
 * or its group ids change, flatMapLatest drops the previous inner flows and subscribes to the
 * favorite sessions, a schedule count and the theme for the new pair. Any emission from those
 * three yields a new FavoriteSchedule with sorted items and prebuilt header layouts, and all of it
 * runs on Dispatchers.Default.
 */
package com.syrefen.ui.schedule.favorites

import android.content.Context
import com.syrefen.Theme
import com.syrefen.data.SessionDataSource
import com.syrefen.domain.DateSource
import com.syrefen.domain.GroupIdsSource
import com.syrefen.domain.ScheduleGroupsCounter
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.common.view.SessionSubtitleFormat
import com.syrefen.ui.schedule.regular.sessions.createStaticLayouts
import app.schedule.ScheduleItem
import app.schedule.ScheduleItemMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * The constructor property locale is passed on as deviceId, not as the event's locale.
 */
class DefaultGetFavoriteScheduleUseCase(
    private val locale: String,
    private val eventsSource: LocaleStore,
    private val favoritesSource: GroupIdsSource,
    private val scheduleBuilder: SessionDataSource,
    private val favoritesRepository: ScheduleGroupsCounter,
    private val eventDates: EventSettingsRepository,
    private val settingsRepository: DateSource,
) : FavoritesDataSource {

    /**
     * getDate is read once per locale or group change, so a later change to that date takes effect
     * only on the next outer emission.
     */
    override fun loadEntries(
        context: Context,
        eventId: Long
    ): Flow<FavoriteSchedule> = combine(
        eventsSource.observeSelectedLocale(eventId),
        favoritesSource.observeGroupIds(eventId)
    ) { eventLocale, groupIds ->
        eventLocale to groupIds
    }.flatMapLatest { (eventLocale, groupIds) ->
        val schedule = scheduleBuilder.favoriteSessions(
            eventId = eventId,
            locale = eventLocale,
            deviceId = locale,
            groups = groupIds,
            since = settingsRepository.getDate(eventId),
        )
        // The count decides the subtitle format below: with 1 schedule sessions get no subtitle
        // format, with 2 or more they get Locations.
        val locations = favoritesRepository.countSchedules(eventId, eventLocale, groupIds)
        // Falls back to LIGHT when branding is null, and distinctUntilChanged keeps other settings
        // changes from rebuilding the headers when the theme stays the same.
        val theme = eventDates.observe(eventId, eventLocale).map { it.branding?.theme ?: Theme.LIGHT }.distinctUntilChanged()
        combine(schedule, locations, theme) { sessions, count, selectedTheme ->
            // Sessions are ordered by start, event, end and title
            val items = sessions.sortedWith(
                compareBy(
                    ScheduleItem.ScheduleSession::startDate,
                    ScheduleItem.ScheduleSession::eventId,
                    ScheduleItem.ScheduleSession::endDate,
                    ScheduleItem.ScheduleSession::title,
                ),
            ).let {
                ScheduleItemMapper.mapEntries(
                    sessions = it,
                    subtitleFormat = if (count > 1) SessionSubtitleFormat.Locations() else null,
                )
            }
            // Both header sets are built from the same sorted items and theme, so they match the
            // list order.
            FavoriteSchedule(
                items = items,
                theme = selectedTheme,
                dayHeaders = items.buildHeaderLayouts(context, selectedTheme),
                timeHeaders = items.createStaticLayouts(context, selectedTheme),
            )
        }
    }.flowOn(Dispatchers.Default)
}
