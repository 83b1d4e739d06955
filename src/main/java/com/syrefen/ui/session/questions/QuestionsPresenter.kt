/*
 * Presenter contract for a session's questions screen: it attaches a QuestionsView, then drives
 * loading, text input, sending, likes, deletion and attendee taps.
 */
package com.syrefen.ui.session.questions

interface QuestionsPresenter {

    fun attachView(view: QuestionsView)

    fun onViewAppeared()

    fun onViewDisappeared()

    fun detachView()

    fun loadQuestions()

    fun setText(text: String)

    fun onSendClicked()

    fun onViewDestroyed()

    fun onReadyToShowQuestions()

    suspend fun setQuestionLiked(questionId: Long, liked: Boolean)
    fun deleteQuestion(id: Long)
    fun onAttendeeClicked(info: AttendeeInfo)
}
