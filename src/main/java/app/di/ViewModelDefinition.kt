/*
 * Marks a Koin bean definition as a view model by setting its isViewModel property to true.
 */
package app.di

import org.koin.core.definition.BeanDefinition

fun BeanDefinition<*>.setIsViewModel() {
  properties["isViewModel"] = true
}
