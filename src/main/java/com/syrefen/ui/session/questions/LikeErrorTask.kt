/*
 * Shows a throwable's error message on the view, if one is attached.
 */
package com.syrefen.ui.session.questions

import com.syrefen.api.getErrorMessage

internal fun SessionQuestionsPresenter.showLikeError(throwable: Throwable) {
    view?.showMessage(
        throwable.getErrorMessage(
            context = context
        )
    )
}
