/*
 * Lookup function for NotificationsRepository: every invoke asks Koin again, so resolution happens
 * at call time rather than at construction.
 */
package com.syrefen.ui.session.questions

import com.syrefen.notifications.data.NotificationsRepository
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectNotificationsRepository(
  private val component: KoinComponent,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> NotificationsRepository {
  @OptIn(KoinInternalApi::class)
  override fun invoke(): NotificationsRepository {
    // The component's own scope is used when it is a KoinScopeComponent, the root scope otherwise.
    val scope =
      if (component is KoinScopeComponent) component.scope
      else component.getKoin().scopeRegistry.rootScope
    // Fails with a Koin exception if no definition matches.
    return scope.get(
      clazz = NotificationsRepository::class,
      qualifier = qualifier,
      parameters = parameters
    )
  }
}
