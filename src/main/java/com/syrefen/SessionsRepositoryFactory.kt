/*
 * Builds the SessionsRepository as a DefaultSessionsRepository over the locale store and two query
 * sets taken from a single event database.
 */
package com.syrefen

import com.syrefen.data.DefaultSessionsRepository
import com.syrefen.db.EventDatabase
import com.syrefen.events.LocaleStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.syrefen.data.SessionsRepository

internal object SessionsRepositoryFactory : (Scope, ParametersHolder) -> SessionsRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SessionsRepository {
        // Because the database is fetched once into provider, reminderQueries (passed as
        // sessionQueries) and sessionDetailsQueries come from the same instance.
        val provider = scope.get<EventDatabase>()
        return DefaultSessionsRepository(
            locales = scope.get<LocaleStore>(),
            sessionQueries = provider.reminderQueries,
            sessionDetailsQueries = provider.sessionDetailsQueries
        )
    }
}
