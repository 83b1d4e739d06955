/*
 * Supplies MeetingsThemeHintsDao through a deferred Koin lookup: each invoke picks the scope and
 * then fetches the instance.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.meetings.data.MeetingsThemeHintsDao
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MeetingsThemeHintsDaoProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> MeetingsThemeHintsDao {

    override fun invoke(): MeetingsThemeHintsDao {
        // The component's own scope is used when it is a KoinScopeComponent; otherwise the root
        // scope of its Koin instance is used.
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        return scope.get(MeetingsThemeHintsDao::class, qualifier, parameters)
    }

}
