package com.syrefen.api

import com.syrefen.api.mobile.entities.Page
import com.syrefen.api.mobile.entities.Questions
import java.util.Date

/**
 * Questions for an event, read in pages by offset and limit, plus like, unlike and delete calls.
 */
interface QuestionsApi {

    suspend fun getQuestions(eventId: String, version: Long, offset: Int, limit: Int): Page<Questions.Item>

    suspend fun getQuestionsCount(eventId: String, order: Date): Questions.Count

    /**
     * id2 is a Boolean, not a second id, despite its name.
     */
    suspend fun getQuestionStatus(eventId: String, id: Long, token: String, id2: Boolean): Questions.Status

    /**
     * Fetches likes for many question ids in a single call.
     */
    suspend fun getQuestionLikes(eventId: String, ids: List<Long>): List<Questions.Likes>

    suspend fun likeQuestion(eventId: String, id: Long)

    suspend fun unlikeQuestion(eventId: String, id: Long)

    suspend fun deleteQuestion(eventId: String, id: Long)

}
