/*
 * Saves notification settings and observes them per event and profile; observed values may be
 * null.
 */
package com.syrefen.profile.data

import kotlinx.coroutines.flow.Flow

interface ProfileNotificationsStorage {

    fun observeNotificationsSettings(eventId: Long, profileId: Long): Flow<ProfileNotificationsSettings?>

    suspend fun saveNotificationsSettings(settings: ProfileNotificationsSettings)
}
