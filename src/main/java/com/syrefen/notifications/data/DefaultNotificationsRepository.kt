/*
 * Implements NotificationsRepository over the Room DAO. Each suspend DAO call moves onto
 * Dispatchers.IO with withContext, and the count flow runs upstream on IO through flowOn. Save and
 * delete build a Notification entity from the id pair, so removal matches on both key columns.
 */
package com.syrefen.notifications.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

internal class DefaultNotificationsRepository(private val dao: NotificationDao) : NotificationsRepository {
    override suspend fun getNotifications(componentId: String): List<String> {
        return withContext(Dispatchers.IO) { dao.getIdsForComponent(componentId) }
    }

    /**
     * Null counts become 0 and repeats are filtered, so collectors see only changes; for example,
     * emissions 2, 2, null arrive as 2, 0.
     */
    override fun count(componentId: String): Flow<Int> {
        return dao.countForComponent(componentId)
            .map { it ?: 0 }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    override suspend fun save(notificationId: String, componentId: String) {
        // The DAO ignores an already stored pair on conflict, so saving twice leaves one row.
        withContext(Dispatchers.IO) { dao.saveNotification(Notification(notificationId, componentId)) }
    }

    override suspend fun delete(notificationId: String, componentId: String) {
        withContext(Dispatchers.IO) { dao.deleteNotification(Notification(notificationId, componentId)) }
    }

    override suspend fun delete(componentId: String) {
        withContext(Dispatchers.IO) { dao.deleteAllForComponent(componentId) }
    }
}
