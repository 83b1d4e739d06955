package com.syrefen.api

import com.syrefen.api.mobile.entities.Page
import com.syrefen.api.mobile.entities.Questions
import java.util.Date

/**
 * Questions to a session's speakers, read in pages, plus asking, like, unlike and delete calls.
 */
interface QuestionsApi {

    suspend fun getQuestions(eventToken: String, sessionId: Long, page: Int, size: Int): Page<Questions.Item>

    suspend fun getQuestionsCount(eventToken: String, since: Date): Questions.Count

    /**
     * Asks the question and returns the status it got (null when the reply names none).
     */
    suspend fun sendQuestion(eventToken: String, sessionId: Long, message: String, anonymous: Boolean): Questions.Status?

    /**
     * Fetches likes for many question ids in a single call.
     */
    suspend fun getLikes(eventToken: String, questionIds: List<Long>): List<Questions.Likes>

    suspend fun sendLike(eventToken: String, questionId: Long)

    suspend fun deleteLike(eventToken: String, questionId: Long)

    suspend fun deleteQuestion(eventToken: String, questionId: Long)
}
