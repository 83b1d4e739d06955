package com.syrefen.ui.session.questions

import com.syrefen.api.QuestionsApi
import kotlin.jvm.internal.Lambda

/**
 * Resolves a [QuestionsApi] from the component's own scope if it has one,
 * otherwise from the root scope.
 */
class QuestionsApiLazy(private val thisInject: j8.a_2, private val qualifier: o8.a_2?, private val parameters: (() -> Any?)?) : Lambda<Any?>(0), () -> Any? {

    /**
     * Nothing is cached here, so every invoke repeats the scope choice and the resolution.
     */
    override fun invoke(): Any? {
        val scope =
            (if (thisInject is j8.b_2) thisInject.scope else thisInject.getKoin().j().j())
        // The result is typed Any?, so callers must cast it to QuestionsApi themselves.
        return scope.i(QuestionsApi::class, qualifier, parameters)
    }
}
