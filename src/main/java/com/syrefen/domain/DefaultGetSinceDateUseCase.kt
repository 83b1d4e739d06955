package com.syrefen.domain

import com.syrefen.api.content.entities.findScheduleComponent
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.ui.schedule.endless.sessions.ScheduleDates
import java.util.Date

/**
 * [DateSource]: the schedule's history cut-off. For an event whose schedule component is marked
 * as `club` the lower bound is [ScheduleDates.startOfPreviousMonth]; for other events it is the
 * Unix epoch.
 */
public class DefaultGetSinceDateUseCase(
    public val settings: EventSettingsRepository,
    public val locales: LocaleStore,
) : DateSource {

    override suspend fun getDate(eventId: Long): Date {
        val locale = locales.defaultLocale(eventId)
        val event = settings.load(eventId = eventId, locale = locale)
        // A missing schedule component, missing settings or a null club flag all count as not
        // club.
        val club = event.components
            .findScheduleComponent()
            ?.settings
            ?.club == true
        // Date(0L) is the Unix epoch, so non-club events get no practical lower bound on history.
        return if (club) ScheduleDates.startOfPreviousMonth() else Date(0L)
    }
}
