/*
 * Passes enabled straight through to the view's anonymous-button setter.
 */
package com.syrefen.ui.session.questions

internal suspend fun QuestionsView.handleAnonymousButton(enabled: Boolean) {
    setAnonymousButtonEnabled(enabled)
}
