/*
 * Acts as a lazy factory for AttendeeRepository and defers the Koin lookup to each invoke call.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.attendees.data.AttendeeRepository
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AttendeeRepositoryProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> AttendeeRepository {

    override fun invoke(): AttendeeRepository {
        // The lookup happens in the component's own scope when it implements KoinScopeComponent
        // and in the root scope otherwise. The qualifier and parameters go to Koin unchanged.
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        return scope.get(AttendeeRepository::class, qualifier, parameters)
    }

}
