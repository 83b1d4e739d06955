/*
 * Builds the AlarmScheduler from the Koin scope by wiring a DefaultCalendarUseCase to the locale
 * store, the event database's session details queries and the schedule settings.
 */
package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.domain.AlarmScheduler
import com.syrefen.domain.DefaultCalendarUseCase
import com.syrefen.events.LocaleStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.syrefen.schedule.ScheduleSettings

internal object CalendarUseCaseFactory : (Scope, ParametersHolder) -> AlarmScheduler {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AlarmScheduler {
        // richTextService calls scope.get() with no type argument, so the type resolved is
        // inferred from the constructor parameter. The parameters holder is not read.
        return DefaultCalendarUseCase(
            locales = scope.get<LocaleStore>(),
            session = scope.get<EventDatabase>().sessionDetailsQueries,
            preferences = scope.get<ScheduleSettings>(),
            richTextService = scope.get()
        )
    }
}
