/*
 * Supplies ScheduleEnabledUseCase from the Koin scope as a DefaultScheduleEnabledUseCase built on
 * the locale store, the current event store and the event settings repository.
 */
package com.syrefen

import com.syrefen.domain.DefaultScheduleEnabledUseCase
import com.syrefen.domain.ScheduleEnabledUseCase
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.allenex.syrefen.services.app.CurrentEventStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScheduleEnabledUseCaseFactory : (Scope, ParametersHolder) -> ScheduleEnabledUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScheduleEnabledUseCase {
        // The current event store fills the preferences argument. The parameters holder is never
        // read, so callers cannot pass arguments through it.
        return DefaultScheduleEnabledUseCase(
            locales = scope.get<LocaleStore>(),
            preferences = scope.get<CurrentEventStore>(),
            settings = scope.get<EventSettingsRepository>()
        )
    }
}
