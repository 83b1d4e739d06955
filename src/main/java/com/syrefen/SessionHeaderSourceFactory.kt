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
     * The ConfigStore instance is passed as the polls store. Changing which type is bound to
     * ConfigStore changes the polls count of session headers.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SessionHeaderSource {
        return DefaultGetSessionDetailsDataUseCase(
            locales = scope.get<LocaleStore>(),
            settings = scope.get<EventSettingsRepository>(),
            polls = scope.get<ConfigStore>(),
            session = scope.get<EventDatabase>().sessionDetailsQueries
        )
    }
}
