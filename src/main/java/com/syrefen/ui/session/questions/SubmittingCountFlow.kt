package com.syrefen.ui.session.questions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// The emitted value only triggers the lookup; the pair is read from the model.
internal fun Flow<Boolean>.withSubmittingAndCount(model: SessionQuestionsModel): Flow<Pair<Boolean, Int>> = map {
    // Submitting is read before the count, so the two values may come from different moments.
    val submitting = model.isSubmitting()
    submitting to model.getQuestionCount()
}
