/*
 * Suspending save of an event's tag ids that returns a Boolean.
 */
package com.syrefen.ui.schedule.tags

interface TagsStorage {

    suspend fun saveTags(eventId: Long, tagIds: Collection<Long>): Boolean

}
