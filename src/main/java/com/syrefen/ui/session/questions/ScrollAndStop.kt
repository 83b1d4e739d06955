/*
 * When the pair's first value is true, scrolls the view to its second value and then stops the
 * model; otherwise nothing happens.
 */
package com.syrefen.ui.session.questions

internal suspend fun scrollAndStop(view: QuestionsView, model: SessionQuestionsModel, pair: Pair<Boolean, Int>) {
    val (show, color) = pair
    if (show) {
        view.scrollToPosition(color)
        model.stop()
    }
}
