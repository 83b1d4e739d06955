package com.syrefen.ui.session.questions

import com.syrefen.events.EventNameSource
import kotlin.jvm.internal.Lambda

/**
 * Resolves an [EventNameSource] from the component's own scope if it has one,
 * otherwise from the root scope.
 */
class EventNameSourceLazy(private val thisInject: j8.a_2, private val qualifier: o8.a_2?, private val parameters: (() -> Any?)?) : Lambda<Any?>(0), () -> Any? {

    /**
     * Each call performs a fresh lookup, so caching must come from whoever wraps this lambda.
     */
    override fun invoke(): Any? {
        val scope =
            (if (thisInject is j8.b_2) thisInject.scope else thisInject.getKoin().j().j())
        // Qualifier and parameters pass through unchanged, and either may be null.
        return scope.i(EventNameSource::class, qualifier, parameters)
    }
}
