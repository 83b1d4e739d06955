package com.syrefen.ui.session.questions

import com.syrefen.api.mobile.entities.Questions
import kotlinx.coroutines.flow.Flow

/**
 * Interface to manage of [SessionQuestions] model.
 */
interface SessionQuestionsModel2 {

    /**
     * This is read synchronously, so it must not depend on a suspend fetch.
     */
    fun isEnabled(): Boolean

    /**
     * Observes anonymous state changes.
     * @return Observer of the states.
     */
    fun observeAnonymous(): Flow<Boolean>

    /**
     * This is checked separately from observeAnonymous(), which streams the user's own choice.
     */
    suspend fun isAnonymousAllowed(): Boolean

    /**
     * Checks the ability to send questions.
     * @return Whether questions can be submitted.
     */
    suspend fun canSubmit(): Boolean

    /**
     * @return Observer with the list's standby state.
     */
    fun observeState(): Flow<ModelState>

    /**
     * @return Observer with loading state.
     */
    fun observeLoading(): Flow<Boolean>

    /**
     * @return Indicator of submitting a new question.
     */
    fun isSubmitting(): Boolean

    /**
     * Fetches questions of the session.
     */
    suspend fun fetchQuestions()

    /**
     * This is suspend, so the count may come from a fetch instead of a cached list.
     */
    suspend fun getQuestionCount(): Int

    /**
     * Refreshes questions.
     */
    suspend fun refreshQuestions()

    /**
     * Submits a new question to the session.
     *
     * @param text The question text.
     *
     * @return Status of the submitted question.
     */
    suspend fun submitQuestion(text: String): Questions.Status?

    /**
     * Attempts to like the question.
     *
     * @param id ID of the question to like.
     */
    suspend fun likeQuestion(id: Long)

    /**
     * This is the counterpart of likeQuestion, chosen by the Boolean the adapter's likeAction
     * receives.
     */
    suspend fun unlikeQuestion(id: Long)

    /**
     * Attempts to delete the question.
     *
     * @param id ID of the question to delete.
     */
    suspend fun deleteQuestion(id: Long)

    fun start()

    fun stop()

    fun clearCache()

    fun reload()

    fun onRefresh()

    /**
     * The UI switches over Loading, Data and Error; a new subclass needs handling in every when
     * over ModelState.
     */
    sealed class ModelState {

        object Loading : ModelState()

        data class Loaded(val questions: List<SessionQuestionItem>) : ModelState()

        data class Failed(val throwable: Throwable) : ModelState()
    }
}
