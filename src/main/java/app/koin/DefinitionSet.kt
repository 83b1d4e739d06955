/*
 * Holds a scope qualifier together with a mutable set of bean definitions.
 */
package app.koin

import qualifier.ScopeQualifier
import org.koin.core.definition.BeanDefinition

class DefinitionSet(
    val scopeQualifier: ScopeQualifier,
    val definitions: HashSet<BeanDefinition<*>>
)
