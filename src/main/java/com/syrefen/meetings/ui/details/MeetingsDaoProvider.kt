/*
 * Provides MeetingsDao on demand by asking Koin at invoke time. The lookup is scoped to the
 * component when it is a KoinScopeComponent and to the root scope otherwise.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.meetings.data.MeetingsDao
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MeetingsDaoProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> MeetingsDao {

    override fun invoke(): MeetingsDao {
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        // A null qualifier means the default definition.
        return scope.get(MeetingsDao::class, qualifier, parameters)
    }

}
