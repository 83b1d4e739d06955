/*
 * Supplies an AnalyticsTracker by looking it up in Koin each time it is invoked. It uses the
 * component's own scope when it has one and the root scope otherwise.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.analytics.AnalyticsTracker
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AnalyticsTrackerProvider(
    private val thisInject: KoinComponent, 
    private val qualifier: Qualifier?, 
    private val parameters: (() -> ParametersHolder)?
) : () -> AnalyticsTracker {

    override fun invoke(): AnalyticsTracker {
        val scope = if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope
        // A null qualifier selects the unqualified definition.
        return scope.get(AnalyticsTracker::class, qualifier, parameters)
    }

}
