/*
 * Function object that looks up EventPreferences in Koin on every call, using the component's own
 * scope when it has one and the root scope otherwise.
 */
package com.syrefen.ui.session.questions

import com.syrefen.events.EventPreferences
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectEventPreferences(
  private val component: KoinComponent,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> EventPreferences {
  @OptIn(KoinInternalApi::class)
  override fun invoke(): EventPreferences {
    val scope =
      if (component is KoinScopeComponent) component.scope
      else component.getKoin().scopeRegistry.rootScope
    // With a null qualifier Koin matches the unqualified definition; if no definition matches, get
    // throws.
    return scope.get(
      clazz = EventPreferences::class,
      qualifier = qualifier,
      parameters = parameters
    )
  }
}
