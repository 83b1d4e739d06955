/*
 * Resolves an AttendeeNavigator lazily: nothing is looked up until invoke is called. invoke uses
 * the component's own Koin scope if it is scoped, or the root scope if not, and passes the
 * qualifier and parameters through.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.AttendeeNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AttendeeNavigatorProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> AttendeeNavigator {

    override fun invoke(): AttendeeNavigator {
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        return scope.get(AttendeeNavigator::class, qualifier, parameters)
    }

}
