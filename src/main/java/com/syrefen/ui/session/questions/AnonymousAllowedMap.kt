/*
 * Turns a stream of EventSettings into Booleans by wrapping each downstream collector in
 * AnonymousAllowedMapCollector.
 */
package com.syrefen.ui.session.questions

import com.syrefen.api.content.entities.EventSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
internal class AnonymousAllowedMap(
  private val upstream: Flow<EventSettings>
) : Flow<Boolean> {

  /**
   * Cold: each collect call starts a new upstream collection with a new wrapper.
   */
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(AnonymousAllowedMapCollector(collector, this))
  }
}
