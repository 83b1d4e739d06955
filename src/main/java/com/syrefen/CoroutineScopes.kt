package com.syrefen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scopes for presenters, models and services. Each scope has its own SupervisorJob, so one failed
 * child does not cancel its siblings, and cancelling the scope's children leaves it reusable.
 */
object CoroutineScopes {

    /** Work runs on the IO dispatcher; a caller that touches views switches threads itself. */
    fun createIoScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Work runs on the main thread. */
    fun createMainScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The default scope of a presenter: the main thread. */
    fun createScope(): CoroutineScope = createMainScope()
}

fun createIoScope(): CoroutineScope = CoroutineScopes.createIoScope()

fun createMainScope(): CoroutineScope = CoroutineScopes.createMainScope()

fun createScope(): CoroutineScope = CoroutineScopes.createScope()
