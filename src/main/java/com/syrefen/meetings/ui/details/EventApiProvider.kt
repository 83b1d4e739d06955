/*
 * Provides EventApi from Koin on each call. It resolves through the caller's own scope when the
 * caller is a KoinScopeComponent and through the root scope otherwise.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.api.EventApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class EventApiProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> EventApi {

    override fun invoke(): EventApi {
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        // The parameters lambda is forwarded here, not called.
        return scope.get(EventApi::class, qualifier, parameters)
    }

}
