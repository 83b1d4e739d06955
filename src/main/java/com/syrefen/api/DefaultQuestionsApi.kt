/*
 * Adapts the question feature to the mobile service: each method forwards its arguments to one
 * MobileApi call wrapped in runApi, sometimes reshaping the request or result. No state is kept
 * between calls, so they can run in any order.
 */
package com.syrefen.api

import app.service.MobileApi
import com.syrefen.api.common.runApi
import com.syrefen.api.common.entities.formatDate
import com.syrefen.api.mobile.entities.CreateQuestionRequest
import com.syrefen.api.mobile.entities.Page
import com.syrefen.api.mobile.entities.QuestionLikesRequest
import com.syrefen.api.mobile.entities.Questions
import java.util.Date

internal class DefaultQuestionsApi(
    private val api: MobileApi
) : QuestionsApi {

    override suspend fun deleteQuestion(eventToken: String, questionId: Long) =
        runApi { api.deleteQuestion(eventToken, questionId) }

    override suspend fun getQuestions(
        eventToken: String,
        sessionId: Long,
        page: Int,
        size: Int
    ): Page<Questions.Item> =
        runApi { api.getQuestions(eventToken, sessionId, page, size) }

    /**
     * Removing a like maps to the service's unlikeQuestion call.
     */
    override suspend fun deleteLike(eventToken: String, questionId: Long) =
        runApi { api.unlikeQuestion(eventToken, questionId) }

    override suspend fun sendLike(eventToken: String, questionId: Long) =
        runApi { api.likeQuestion(eventToken, questionId) }

    /**
     * The service takes the cutoff as a string, so the Date is converted with formatDate before
     * sending.
     */
    override suspend fun getQuestionsCount(eventToken: String, since: Date) =
        runApi { api.getQuestionsCount(eventToken, since.formatDate(true, true)) }

    override suspend fun sendQuestion(
        eventToken: String,
        sessionId: Long,
        message: String,
        anonymous: Boolean
    ) = runApi {
        // The fields go into one request body, and only the response's status is returned.
        api.createQuestion(eventToken, CreateQuestionRequest(sessionId, message, anonymous)).status
    }

    /**
     * The ids travel in a request body, and only the items list is returned.
     */
    override suspend fun getLikes(eventToken: String, questionIds: List<Long>) =
        runApi { api.getQuestionLikes(eventToken, QuestionLikesRequest(questionIds)).items }

}
