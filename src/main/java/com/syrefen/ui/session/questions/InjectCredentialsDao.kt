/*
 * Resolves a CredentialsDao from Koin each time it is invoked, letting callers hold a () ->
 * CredentialsDao instead of the instance itself.
 */
package com.syrefen.ui.session.questions

import com.syrefen.auth.data.CredentialsDao
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectCredentialsDao(
  private val component: KoinComponent,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> CredentialsDao {
  @OptIn(KoinInternalApi::class)
  override fun invoke(): CredentialsDao {
    // A KoinScopeComponent gets scoped definitions from its own scope; anything else resolves
    // against the root scope.
    val scope =
      if (component is KoinScopeComponent) component.scope
      else component.getKoin().scopeRegistry.rootScope
    // Qualifier and parameters are forwarded as given.
    return scope.get(
      clazz = CredentialsDao::class,
      qualifier = qualifier,
      parameters = parameters
    )
  }
}
