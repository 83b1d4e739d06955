/*
 * Contract for recording notification ids per component: read ids, observe a count, save one pair,
 * delete one pair or all of a component's.
 */
package com.syrefen.notifications.data

import kotlinx.coroutines.flow.Flow

interface NotificationsRepository {
    suspend fun getNotifications(componentId: String): List<String>

    fun count(componentId: String): Flow<Int>

    suspend fun save(notificationId: String, componentId: String)

    suspend fun delete(notificationId: String, componentId: String)

    suspend fun delete(componentId: String)
}
