/*
 * Supplies the DateSource as a DefaultGetSinceDateUseCase built on the event settings repository
 * and the locale store, both taken from the Koin scope.
 */
package com.syrefen

import com.syrefen.domain.DateSource
import com.syrefen.domain.DefaultGetSinceDateUseCase
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SinceDateSourceFactory : (Scope, ParametersHolder) -> DateSource {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DateSource {
        // The parameters holder is not read, so each DateSource built here depends only on those
        // two scoped instances.
        return DefaultGetSinceDateUseCase(
            settings = scope.get<EventSettingsRepository>(),
            locales = scope.get<LocaleStore>()
        )
    }
}
