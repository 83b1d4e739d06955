/*
 * Looks up EventSettingsRepository in Koin whenever it is invoked, so a holder can put off
 * resolution until first use.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.events.EventSettingsRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class EventSettingsRepositoryProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> EventSettingsRepository {

    override fun invoke(): EventSettingsRepository {
        // A scoped component gets the definition from its own scope; any other component falls
        // back to the root scope of its Koin instance.
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        return scope.get(EventSettingsRepository::class, qualifier, parameters)
    }

}
