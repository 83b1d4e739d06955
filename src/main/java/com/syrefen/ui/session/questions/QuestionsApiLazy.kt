package com.syrefen.ui.session.questions

import com.syrefen.api.QuestionsApi
import kotlin.jvm.internal.Lambda
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a [QuestionsApi] from the component's own scope if it has one,
 * otherwise from the root scope.
 */
class QuestionsApiLazy(private val thisInject: KoinComponent, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : Lambda<Any?>(0), () -> Any? {

    /**
     * Nothing is cached here, so every invoke repeats the scope choice and the resolution.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): Any? {
        val scope =
            (if (thisInject is KoinScopeComponent) thisInject.scope else thisInject.getKoin().scopeRegistry.rootScope)
        // The result is typed Any?, so callers must cast it to QuestionsApi themselves.
        return scope.get<Any?>(QuestionsApi::class, qualifier, parameters)
    }
}
