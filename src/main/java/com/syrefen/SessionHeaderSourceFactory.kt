package com.syrefen

import com.syrefen.db.EventDatabase
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.ui.session.DefaultGetSessionDetailsDataUseCase
import com.syrefen.ui.session.SessionHeaderSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import com.syrefen.polls.data.ConfigStore

internal object SessionHeaderSourceFactory : (Scope, ParametersHolder) -> SessionHeaderSource {
    /**
     * The ConfigStore instance is passed as the rating store. Changing which type is bound to
     * ConfigStore changes the rating source for session headers.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SessionHeaderSource {
        return DefaultGetSessionDetailsDataUseCase(
            localeStore = scope.get<LocaleStore>(),
            eventSettingsRepository = scope.get<EventSettingsRepository>(),
            ratingStore = scope.get<ConfigStore>(),
            sessionDetailsQueries = scope.get<EventDatabase>().sessionDetailsQueries
        )
    }
}
