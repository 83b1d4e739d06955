package com.syrefen.ui.session.questions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// The emitted value only triggers the lookup; the pair is read from the model.
internal fun Flow<Boolean>.withEnabledAndCount(model: SessionQuestionsModel): Flow<Pair<Boolean, Int>> = map {
    // Enabled is read before the count; both are fresh model reads per emission.
    val enabled = model.isEnabled()
    enabled to model.getQuestionCount()
}
