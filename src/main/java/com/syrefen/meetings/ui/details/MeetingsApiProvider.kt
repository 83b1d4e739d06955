/*
 * Resolves MeetingsApi from Koin each time it is invoked rather than once at construction, so the
 * scope is chosen at call time.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.api.MeetingsApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MeetingsApiProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> MeetingsApi {

    override fun invoke(): MeetingsApi {
        // A KoinScopeComponent uses its own scope; other components use the root scope.
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        return scope.get(MeetingsApi::class, qualifier, parameters)
    }

}
