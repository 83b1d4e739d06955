/*
 * Fetches LocaleStore from Koin on invoke, with the given qualifier and parameters. It uses the
 * component's own scope if it has one and the root scope if not.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.events.LocaleStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class LocaleStoreProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> LocaleStore {

    override fun invoke(): LocaleStore {
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        // Koin's get fails if no matching definition exists.
        return scope.get(LocaleStore::class, qualifier, parameters)
    }

}
