package com.syrefen.ui.session.questions

import com.syrefen.notifications.NotificationService
import kotlin.jvm.internal.Lambda
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a [NotificationService] from the component's own scope if it has one,
 * otherwise from the root scope.
 */
class NotificationServiceLazy(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<Any?>(0), () -> Any? {

    /**
     * Each call repeats the lookup and does not cache, so any memoising must come from whoever
     * wraps this lambda.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any? {
        // A KoinScopeComponent supplies its own scope; every other component falls back to the scope reached
        // through getKoin().
        val scope =
            (if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope)
        return scope.get<Any?>(NotificationService::class, qualifier, parameters)
    }
}
