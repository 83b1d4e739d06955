/*
 * Deletes a question via the model, setting state to Sending then Sent; any other failure is
 * logged and stored as Failed.
 */
package com.syrefen.ui.session.questions

import com.syrefen.ui.session.questions.SessionQuestionsPresenter.SessionState
import app.log.Logger2
import java.util.concurrent.CancellationException

internal suspend fun SessionQuestionsPresenter.deleteQuestionTask(questionId: Long) {
    try {

        state.value = SessionState.Sending
        model.deleteQuestion(questionId)
        state.value = SessionState.Sent

    } catch (e: CancellationException) {
        // Rethrown so cancellation ends the coroutine rather than showing as Failed.
        throw e
    } catch (e: Throwable) {
        Logger2.info("SessionQuestions", "Unable to delete a question: ${e.message}")
        state.value = SessionState.Failed(e)
    }
}
