/*
 * Declares id-based quest calls; getCompleteStages returns stage ids as Longs.
 */
package com.syrefen.api

import com.syrefen.api.mobile.entities.Quest

interface QuestApi {

    suspend fun getQuest(questId: Long): Quest

    suspend fun openCourse(courseId: Long)

    suspend fun getCompleteStages(questId: Long): List<Long>

}
