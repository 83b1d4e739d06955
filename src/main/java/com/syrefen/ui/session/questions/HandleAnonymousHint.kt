/*
 * Forwards the pending flag to the view as the hint's enabled state.
 */
package com.syrefen.ui.session.questions

internal suspend fun QuestionsView.handleAnonymousHint(pending: Boolean) {
    setAnonymousHintEnabled(pending)
}
