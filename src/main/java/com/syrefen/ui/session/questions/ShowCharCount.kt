/*
 * When the pair's first value is true, shows its second value on the view and then clears the
 * model cache; otherwise nothing happens.
 */
package com.syrefen.ui.session.questions

internal suspend fun showCharCount(view: QuestionsView, model: SessionQuestionsModel, pair: Pair<Boolean, Int>) {
    val (show, color) = pair
    if (show) {
        view.showCharCount(color)
        model.clearCache()
    }
}
