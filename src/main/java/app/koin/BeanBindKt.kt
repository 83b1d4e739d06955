/*
 * Adds clazz to the definition's secondary types and returns the same definition for infix
 * chaining.
 */
package app.koin

import org.koin.core.definition.BeanDefinition
import kotlin.reflect.KClass

infix fun <T> BeanDefinition<T>.bind(clazz: KClass<*>): BeanDefinition<T> = apply {
    secondaryTypes += clazz
}
