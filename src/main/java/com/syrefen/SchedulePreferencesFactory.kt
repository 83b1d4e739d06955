/*
 * Binds ScheduleSettings to a SchedulePreferences that wraps the EventPreferences resolved from
 * the Koin scope, and never reads the parameters holder.
 */
package com.syrefen

import com.syrefen.data.SchedulePreferences
import com.syrefen.events.EventPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.syrefen.schedule.ScheduleSettings

internal object SchedulePreferencesFactory : (Scope, ParametersHolder) -> ScheduleSettings {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ScheduleSettings {
        return SchedulePreferences(
            preferences = scope.get<EventPreferences>()
        )
    }
}
