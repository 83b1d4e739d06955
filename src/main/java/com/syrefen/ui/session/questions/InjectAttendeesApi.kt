/*
 * Provides AttendeesApi on demand through Koin, usable anywhere a () -> AttendeesApi is expected;
 * every invoke repeats the lookup.
 */
package com.syrefen.ui.session.questions

import com.syrefen.api.AttendeesApi
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectAttendeesApi(
  private val component: KoinComponent,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> AttendeesApi {
  @OptIn(KoinInternalApi::class)
  override fun invoke(): AttendeesApi {
    // Scope components resolve from their own scope; other components use the root scope of their
    // Koin instance.
    val scope =
      if (component is KoinScopeComponent) component.scope
      else component.getKoin().scopeRegistry.rootScope
    // Throws if Koin holds no matching definition.
    return scope.get(
      clazz = AttendeesApi::class,
      qualifier = qualifier,
      parameters = parameters
    )
  }
}
