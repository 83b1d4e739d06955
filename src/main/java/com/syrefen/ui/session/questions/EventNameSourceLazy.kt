/*
 * Wraps a dependency lookup in a zero-argument function object, so the EventNameSource is resolved
 * only when invoke is called and is returned typed as Any? for callers to cast.
 */
package com.syrefen.ui.session.questions

import com.syrefen.events.EventNameSource
import kotlin.jvm.internal.Lambda
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves an [EventNameSource] from the component's own scope if it has one,
 * otherwise from the root scope.
 */
class EventNameSourceLazy(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<Any?>(0), () -> Any? {

    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any? {
        val scope =
            (if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope)
        // The EventNameSource class argument, not the Any? type argument, selects the definition;
        // the stored qualifier and parameters are passed along on each call.
        return scope.get<Any?>(EventNameSource::class, qualifier, parameters)
    }
}
