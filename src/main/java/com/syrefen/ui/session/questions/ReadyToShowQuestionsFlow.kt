package com.syrefen.ui.session.questions

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that will emit [QuestionsView.ViewState] being collected.
 * This flow will transform every emit of [SessionQuestionsModel2.ModelState]
 * to instance of [QuestionsView.ViewState]
 */
internal class ReadyToShowQuestionsFlow(
    private val source: Flow<SessionQuestionsModel2.ModelState>,
    private val presenter: SessionQuestionsPresenter
) : Flow<QuestionsView.ViewState> {

    /**
     * Each collection subscribes to source anew and maps every model state through its own
     * collector, so several collectors each get their own mapping.
     */
    override suspend fun collect(collector: FlowCollector<QuestionsView.ViewState>) {
        source.collect(
            ReadyToShowQuestionsCollector(
                collector,
                presenter
            )
        )
    }

}
