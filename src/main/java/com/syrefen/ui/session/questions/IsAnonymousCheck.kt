package com.syrefen.ui.session.questions

import kotlinx.coroutines.flow.first

/**
 * Method object, which returns the anonymous flag.
 */
@Suppress("FunctionName")
internal class IsAnonymousCheck(
  private val model: SessionQuestionsModel
) {
  /**
   * Waits for the first anonymous value, then reads the current authorization state; both must be
   * true.
   */
  suspend operator fun invoke() =
    model.observeAnonymous().first() && model.authorizedFlow.value
}
