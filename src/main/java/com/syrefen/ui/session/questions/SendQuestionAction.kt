/*
 * Callable action that, when invoked, launches the presenter's showLogin navigation in its refresh
 * scope.
 */
package com.syrefen.ui.session.questions

import kotlinx.coroutines.launch

internal class SendQuestionAction(
    private val presenter: SessionQuestionsPresenter
): () -> Unit{
    override fun invoke() {
        send()
    }

    private fun send(): Unit {
        presenter.refreshScope.launch {
            presenter.authNavigator.showLogin()
        }
    }
}
