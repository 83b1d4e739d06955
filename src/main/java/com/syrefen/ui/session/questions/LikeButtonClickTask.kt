/*
 * Once the view confirms, launches showLogin in the refresh scope.
 */
package com.syrefen.ui.session.questions

import kotlinx.coroutines.launch

internal fun SessionQuestionsPresenter.likeButtonClickTask() {
    view?.confirmAction {
        refreshScope.launch {
            authNavigator.showLogin()
        }
    }
}
