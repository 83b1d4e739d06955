/*
 * Implements QuestApi by passing each call to MobileApi inside runApi, so results come from the
 * mobile service with little reshaping.
 */
package com.syrefen.api

import app.service.MobileApi
import com.syrefen.api.common.runApi
import com.syrefen.api.mobile.entities.Quest

/**
 * The quests API implementation.
 */
class DefaultQuestsApi(private val api: MobileApi) : QuestApi {

    /**
     * @see QuestApi.getQuest
     */
    override suspend fun getQuest(questId: Long): Quest = runApi {
        api.getQuest(questId)
    }

    /**
     * Opens the course [courseId].
     * @see QuestApi.openCourse
     */
    override suspend fun openCourse(courseId: Long) {
        runApi {
            api.openCourse(courseId)
        }
    }

    /**
     * @see QuestApi.getCompleteStages
     */
    override suspend fun getCompleteStages(questId: Long): List<Long> = runApi {
        // Keeps only the stage id of each participation record, in the order returned, without
        // removing duplicates.
        api.getQuestParticipations(questId).map { it.stageId }
    }

}
