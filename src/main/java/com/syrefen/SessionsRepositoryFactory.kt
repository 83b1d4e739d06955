package com.syrefen

import com.syrefen.data.DefaultSessionsRepository
import com.syrefen.db.EventDatabase
import com.syrefen.events.LocaleStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import schedule.ClockProvider

internal object SessionsRepositoryFactory : (Scope, ParametersHolder) -> ClockProvider {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClockProvider {
        // Reminders and session details both come from one database instance. This keeps the two
        // query sets on the same event data.
        val provider = scope.get<EventDatabase>()
        return DefaultSessionsRepository(
            localeStore = scope.get<LocaleStore>(),
            reminderQueries = provider.reminderQueries,
            sessionDetailsQueries = provider.sessionDetailsQueries
        )
    }
}
