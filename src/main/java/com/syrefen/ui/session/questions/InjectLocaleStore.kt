/*
 * Resolves a LocaleStore from Koin on each invoke, serving as a () -> LocaleStore provider.
 */
package com.syrefen.ui.session.questions

import com.syrefen.events.LocaleStore
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectLocaleStore(
  private val component: KoinComponent,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> LocaleStore {
  @OptIn(KoinInternalApi::class)
  override fun invoke(): LocaleStore {
    // A KoinScopeComponent resolves from its own scope, other components from the root scope of
    // their Koin instance.
    val scope =
      if (component is KoinScopeComponent) component.scope
      else component.getKoin().scopeRegistry.rootScope
    // Parameters, when set, reach the definition at resolution time.
    return scope.get(
      clazz = LocaleStore::class,
      qualifier = qualifier,
      parameters = parameters
    )
  }
}
