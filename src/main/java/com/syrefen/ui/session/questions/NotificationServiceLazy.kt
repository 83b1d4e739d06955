package com.syrefen.ui.session.questions

import com.syrefen.notifications.NotificationService
import kotlin.jvm.internal.Lambda

/**
 * Resolves a [NotificationService] from the component's own scope if it has one,
 * otherwise from the root scope.
 */
class NotificationServiceLazy(private val thisInject: j8.a_2, private val qualifier: o8.a_2?, private val parameters: (() -> Any?)?) : Lambda<Any?>(0), () -> Any? {

    /**
     * Each call repeats the lookup and does not cache, so any memoising must come from whoever
     * wraps this lambda.
     */
    override fun invoke(): Any? {
        // A j8.b_2 supplies its own scope; every other j8.a_2 falls back to the scope reached
        // through getKoin().
        val scope =
            (if (thisInject is j8.b_2) thisInject.scope else thisInject.getKoin().j().j())
        return scope.i(NotificationService::class, qualifier, parameters)
    }
}
