/*
 * Fetches QuestionsCountQueries from Koin whenever invoked, using the component's scope if it has
 * one and the root scope otherwise.
 */
package com.syrefen.ui.session.questions

import com.syrefen.questions.db.QuestionsCountQueries
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class InjectQuestionsCountQueries(
  private val component: KoinComponent,
  private val qualifier: Qualifier? = null,
  private val parameters: ParametersDefinition? = null
) : () -> QuestionsCountQueries {
  @OptIn(KoinInternalApi::class)
  override fun invoke(): QuestionsCountQueries {
    val scope =
      if (component is KoinScopeComponent) component.scope
      else component.getKoin().scopeRegistry.rootScope
    // Qualifier and parameters default to null, which requests the unqualified definition with no
    // injected parameters.
    return scope.get(
      clazz = QuestionsCountQueries::class,
      qualifier = qualifier,
      parameters = parameters
    )
  }
}
