/*
 * Supplies SessionTitleLookup as a DefaultGetSessionTitleUseCase that reads from the locale store
 * and the event database's session details queries.
 */
package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.domain.DefaultGetSessionTitleUseCase
import com.syrefen.domain.SessionTitleLookup
import com.syrefen.events.LocaleStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SessionTitleLookupFactory : (Scope, ParametersHolder) -> SessionTitleLookup {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SessionTitleLookup {
        // The database is resolved on each call and only its sessionDetailsQueries are kept. The
        // parameters holder is ignored.
        return DefaultGetSessionTitleUseCase(
            locales = scope.get<LocaleStore>(),
            session = scope.get<EventDatabase>().sessionDetailsQueries
        )
    }
}
