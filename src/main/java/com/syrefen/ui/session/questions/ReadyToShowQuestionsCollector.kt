/*
 * Maps each model state to a view state and emits it downstream: Loading becomes Progress, Loaded
 * becomes Empty or Items, and Failed becomes Error with a message resolved through the presenter's
 * context.
 */
package com.syrefen.ui.session.questions

import com.syrefen.api.getErrorMessage
import kotlinx.coroutines.flow.FlowCollector

internal class ReadyToShowQuestionsCollector(
    private val collector: FlowCollector<QuestionsView.ViewState>,
    private val presenter: SessionQuestionsPresenter
) : FlowCollector<SessionQuestionsModel2.ModelState> {

    override suspend fun emit(value: SessionQuestionsModel2.ModelState) {
        val viewState = when (value) {

            is SessionQuestionsModel2.ModelState.Loading ->
                QuestionsView.ViewState.Progress

            is SessionQuestionsModel2.ModelState.Loaded -> {
                // An empty list yields Empty and leaves the sending flag set.
                if (value.questions.isEmpty()) {
                    QuestionsView.ViewState.Empty
                } else {
                    // getAndSet(false) reads and clears the sending flag, so only the first
                    // non-empty list after the flag was set scrolls to the bottom.
                    QuestionsView.ViewState.Items(
                        items = value.questions,
                        isScrollToBottom = presenter.sending.getAndSet(false)
                    )
                }
            }

            is SessionQuestionsModel2.ModelState.Failed ->
                QuestionsView.ViewState.Error(
                    message = value.throwable.getErrorMessage(
                        context = presenter.context
                    )
                )
        }

        collector.emit(viewState)
    }

}
