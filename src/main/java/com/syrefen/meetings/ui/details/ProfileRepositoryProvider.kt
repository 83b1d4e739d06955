/*
 * Wraps a Koin lookup of ProfileRepository as a function, so the repository is resolved only when
 * the function is called.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.profile.data.ProfileRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class ProfileRepositoryProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> ProfileRepository {

    override fun invoke(): ProfileRepository {
        // The scope is the component's own if it implements KoinScopeComponent, and the root scope
        // otherwise.
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        return scope.get(ProfileRepository::class, qualifier, parameters)
    }

}
