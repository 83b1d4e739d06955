/*
 * One suspending navigation animation step, run against a shared TransitionContext.
 */
package com.syrefen.flow

internal interface Transition {
    suspend fun run(context: TransitionContext)
}
