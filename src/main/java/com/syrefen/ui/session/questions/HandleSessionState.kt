/*
 * Maps presenter session states onto view updates, ignoring any other state. Sent and Failed both
 * finish by writing Loading back into presenter.state. Sent does this after reloading data and
 * awaiting confirmation. Failed does it after showing the empty view and an error message.
 */
package com.syrefen.ui.session.questions

import com.syrefen.api.getErrorMessage
import com.syrefen.ui.session.questions.SessionQuestionsPresenter.SessionState.Failed
import com.syrefen.ui.session.questions.SessionQuestionsPresenter.SessionState.Loading
import com.syrefen.ui.session.questions.SessionQuestionsPresenter.SessionState.Sending
import com.syrefen.ui.session.questions.SessionQuestionsPresenter.SessionState.Sent

internal suspend fun QuestionsView.handleSessionState(
    presenter: SessionQuestionsPresenter,
    state: SessionQuestionsPresenter.SessionState
) =
    when (state) {
        is Loading -> {
            setSendButtonEnabled(true)
        }
        is Sending -> {
            // The button is disabled only once awaitScrollEnd returns, so it keeps its prior state
            // while the scroll finishes.
            awaitScrollEnd()
            setSendButtonEnabled(false)
        }
        is Sent -> {
            presenter.reloadData()
            awaitConfirmation()
            presenter.state.value = Loading
        }
        is Failed -> {
            showEmpty()
            showMessage(state.throwable.getErrorMessage(presenter.context))
            presenter.state.value = Loading
        }
        else -> Unit
    }
