package com.syrefen.ui.session.questions

import com.syrefen.api.getErrorMessage
import kotlinx.coroutines.flow.FlowCollector

public class ReadyToShowQuestionsCollector(
    private val collector: FlowCollector<QuestionsView.ViewState>,
    private val presenter: SessionQuestionsPresenter
) : FlowCollector<SessionQuestionsModel.ModelState> {

    override suspend fun emit(value: SessionQuestionsModel.ModelState) {
        val viewState = when (value) {

            is SessionQuestionsModel.ModelState.Loading ->
                QuestionsView.ViewState.Progress

            is SessionQuestionsModel.ModelState.Loaded -> {
                // An empty loaded list maps to Empty, not Items, and leaves the sending flag
                // untouched.
                if (value.questions.isEmpty()) {
                    QuestionsView.ViewState.Empty
                } else {
                    QuestionsView.ViewState.Items(
                        questions = value.questions,
                        showModalAfterSend = presenter.sending.getAndSet(false)
                    )
                }
            }

            is SessionQuestionsModel.ModelState.Failed ->
                QuestionsView.ViewState.Error(
                    message = value.throwable.getErrorMessage(
                        context = presenter.context
                    )
                )
        }

        // Exactly one view state is emitted per model state; none are dropped.
        collector.emit(viewState)
    }

}
