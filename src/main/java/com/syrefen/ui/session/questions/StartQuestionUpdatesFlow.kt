package com.syrefen.ui.session.questions

import com.syrefen.api.content.entities.EventSettings
import kotlinx.coroutines.flow.FlowCollector

/** Forwards the settings flow for the latest emitted id into this collector. */
internal suspend fun FlowCollector<EventSettings>.startQuestionUpdatesFlow(
    model: SessionQuestionsModel,
    eventId: String
) {
    // This suspends until the settings flow completes, re-emitting every value into this
    // collector.
    model.settingsRepository.observe(model.eventId, eventId).collect(this)
}
