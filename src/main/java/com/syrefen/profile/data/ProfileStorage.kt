/*
 * Storage for per-event profile configuration, covering notification settings and the database's
 * field-group and field rows, each readable once or observable as a flow.
 */
package com.syrefen.profile.data

import com.syrefen.api.content.entities.ProfileFieldGroup
import com.syrefen.db.AttendeeDetailsField
import com.syrefen.db.EditProfileFields
import com.syrefen.db.ProfileFieldGroups
import com.syrefen.db.ProfileFields
import kotlinx.coroutines.flow.Flow

interface ProfileStorage {

    /**
     * This flow is non-null here, while ProfileNotificationsStorage exposes the same settings as a
     * nullable flow.
     */
    fun observeNotificationsSettings(eventId: Long, profileId: Long): Flow<ProfileNotificationsSettings>

    suspend fun saveNotificationsSettings(settings: ProfileNotificationsSettings)


    fun observeFieldGroups(eventId: Long): Flow<List<ProfileFieldGroups>>

    /**
     * Unlike the reads, this is a blocking call rather than a suspend one, and it takes a key
     * alongside the event id.
     */
    fun saveFieldGroups(eventId: Long, key: String, groups: List<ProfileFieldGroup>)


    suspend fun getProfileFields(eventId: Long): List<ProfileFields>

    fun observeProfileFields(eventId: Long): Flow<List<AttendeeDetailsField>>

    suspend fun getFieldGroups(eventId: Long): List<ProfileFieldGroups>

    suspend fun getEditProfileFields(eventId: Long): List<EditProfileFields>
}
