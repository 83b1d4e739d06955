package com.syrefen.ui.session.questions

import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.findProfileComponent
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits whether anonymous questions are allowed: the questions settings permit it
 * and the event has a questions component.
 */
@Suppress("FunctionName")
internal class AnonymousAllowedMapCollector(
  private val collector: FlowCollector<Boolean>,
  private val map: AnonymousAllowedMap
) : FlowCollector<EventSettings> {

  override suspend fun emit(value: EventSettings) {
    // Missing settings or missing questions settings mean anonymous posting is off rather than an
    // error.
    val anonymousPosting = value.settings?.questions?.isAnonymous ?: false
    // Identity check against null: any profile component counts, whatever its contents.
    val questionsIsOn = value.components.findProfileComponent() !== null
    // Emits once per upstream settings value, so repeated equal values reach the collector
    // repeatedly.
    collector.emit(anonymousPosting && questionsIsOn)
  }
}
