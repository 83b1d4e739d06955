/*
 * Defers obtaining the EventSettingsRepository until invoke, then fetches it from Koin; whether
 * repeated calls share one instance is decided by the Koin definition, not here.
 */
package com.syrefen.ui.session.questions

import com.syrefen.events.EventSettingsRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectEventSettingsRepository(
  private val component: KoinComponent,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> EventSettingsRepository {
  @OptIn(KoinInternalApi::class)
  override fun invoke(): EventSettingsRepository {
    // Scope components see their scoped bindings; plain components fall back to the root scope.
    val scope =
      if (component is KoinScopeComponent) component.scope
      else component.getKoin().scopeRegistry.rootScope
    return scope.get(
      clazz = EventSettingsRepository::class,
      qualifier = qualifier,
      parameters = parameters
    )
  }
}
