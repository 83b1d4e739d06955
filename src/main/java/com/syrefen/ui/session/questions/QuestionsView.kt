/*
 * View contract the questions presenter drives. It covers the progress, empty, retry and error
 * displays, the input and button states, list scrolling and item removal, and confirmation prompts
 * before actions.
 */
package com.syrefen.ui.session.questions

interface QuestionsView {

    fun showEmpty()

    fun showRetry()

    fun showProgress()

    fun hideProgress()

    fun scrollToPosition(position: Int)

    fun showMessage(message: CharSequence)

    fun clearInput()

    fun removeItem(position: Int)

    fun confirmDelete(id: Long, action: () -> Unit)

    fun setAnonymousHintEnabled(enabled: Boolean)

    fun setAnonymousButtonEnabled(enabled: Boolean)

    fun setSendButtonEnabled(enabled: Boolean)

    fun showCharCount(visibleCount: Int)

    suspend fun awaitScrollEnd()

    /**
     * The screen is in exactly one of these states at a time, and setState switches between them:
     * progress, empty, a list of items, or an error message.
     */
    sealed class ViewState {

        object Progress : ViewState()

        object Empty : ViewState()

        // isScrollToBottom asks the view to move to the last item after the list is applied.
        data class Items(val items: List<SessionQuestionItem>, val isScrollToBottom: Boolean) : ViewState()

        data class Error(val message: CharSequence) : ViewState()
    }

    fun setState(state: ViewState)
    fun confirmAction(action: () -> Unit)
    suspend fun awaitConfirmation()
}
