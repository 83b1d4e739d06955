/*
 * Creates a ScopeDefinitions with the given eager and override flags, runs the declaration block
 * with it as receiver, then returns it.
 */
package app.koin

import app.di2.ScopeDefinitions

fun module(
    eagerCreate: Boolean = false,
    overridable: Boolean = false,
    moduleDeclaration: ScopeDefinitions.() -> Unit
): ScopeDefinitions {
    val res = ScopeDefinitions(eagerInstances = eagerCreate, overrideByDefault = overridable)
    moduleDeclaration.invoke(res)
    return res
}
