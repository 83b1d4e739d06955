/*
 * Builds coroutine scopes for presenters, models and services, and each call returns a fresh scope
 * with a new SupervisorJob on the main dispatcher. The top-level functions below only forward to
 * the object, so both spellings give the same kind of scope.
 */
package com.syrefen

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scopes for presenters, models and services. Each scope has its own SupervisorJob, so one failed
 * child does not cancel its siblings, and cancelling the scope's children leaves it reusable.
 */
object CoroutineScopes {

    /**
     * Work starts on the main thread: the presenters and views that use it touch their views from
     * it, and their models switch to the IO dispatcher themselves.
     */
    fun createIoScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** Work runs on the main thread. */
    fun createMainScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /** The default scope of a presenter: the main thread. */
    fun createScope(): CoroutineScope = createMainScope()
}

/**
 * Top-level form of the object's factory; like the two below it, it returns a new, independent
 * scope on every call.
 */
fun createIoScope(): CoroutineScope = CoroutineScopes.createIoScope()

fun createMainScope(): CoroutineScope = CoroutineScopes.createMainScope()

fun createScope(): CoroutineScope = CoroutineScopes.createScope()
