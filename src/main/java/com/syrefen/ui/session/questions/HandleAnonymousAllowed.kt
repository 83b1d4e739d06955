/*
 * Calls clearInput when allowed is true, otherwise calls showRetry instead.
 */
package com.syrefen.ui.session.questions

internal suspend fun QuestionsView.handleAnonymousAllowed(allowed: Boolean) {
    if (allowed) {
        clearInput()
    } else {
        showRetry()
    }
}
