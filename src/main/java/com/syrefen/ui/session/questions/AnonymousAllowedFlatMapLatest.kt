/*
 * Pipes every EventSettings the model's settings repository observes for the model's event and the
 * given id into the caller's collector.
 */
package com.syrefen.ui.session.questions

import com.syrefen.api.content.entities.EventSettings
import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
internal class AnonymousAllowedFlatMapLatest(
  private val model: SessionQuestionsModel
) {
  /**
   * Suspends for as long as the observed flow keeps emitting.
   */
  suspend operator fun invoke(
    collector: FlowCollector<EventSettings>,
    id: String
  ) =
    model.settingsRepository
      .observe(model.eventId, id)
      .collect(collector)
}
