/*
 * Suspending store of notification tags supporting add, update by id, removal and setting a whole
 * collection, plus a Flow observing them.
 */
package com.syrefen.notifications

import kotlinx.coroutines.flow.Flow

interface NotificationTagRepository {
    suspend fun update(id: String, tag: NotificationTag)

    fun observeTags(): Flow<Collection<NotificationTag>>

    suspend fun add(tag: NotificationTag)

    suspend fun setTags(tags: Collection<NotificationTag>)

    suspend fun remove(tag: NotificationTag)
}
