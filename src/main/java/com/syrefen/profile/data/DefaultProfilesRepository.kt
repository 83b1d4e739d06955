/*
 * Exposes profile data kept in a Room database through three DAOs: profile rows, per-profile text
 * values and group links. Observing methods return Flows that drop repeated equal emissions and
 * run their upstream query on the IO dispatcher. One-shot reads and writes switch to IO with
 * withContext. saveProfile replaces a profile's values and groups inside one transaction. Some
 * lookups turn a missing row into -1 or an empty profile instead of null.
 */
package com.syrefen.profile.data

import androidx.room.withTransaction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

class DefaultProfilesRepository(
    private val database: ProfilesDatabase,
) : ProfileRepository,
    MutableProfileRepository {

    /**
     * distinctUntilChanged skips a list equal to the last one, so collectors are not re-run when
     * Room re-queries after a write that left these rows unchanged.
     */
    override fun observeProfiles(): Flow<List<Profile2>> {
        return database.rolesDao().observeProfiles()
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    override fun observeProfile(eventId: Long): Flow<Profile2> {
        return database.rolesDao().observeProfile(eventId)
            // Fall back to an empty profile for the event when none is stored
            .map { it ?: Profile2.emptyForEvent(eventId) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * A missing profile for the event emits -1 instead of null, the same value getProfileId
     * returns.
     */
    override fun observeProfileIds(eventId: Long): Flow<Long> {
        return database.rolesDao().observeProfileIds(eventId)
            .map { it ?: -1L }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Although declared suspend, it does no work when called; the query runs only once the
     * returned Flow is collected.
     */
    override suspend fun getGroupIds(profileId: Long): Flow<List<Long>> {
        return database.profileDao().observeGroupIds(profileId)
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    override suspend fun getProfileValues(profileId: Long): List<ProfileTextValue> {
        return  withContext(Dispatchers.IO) {
            database.textValuesDao().getProfileValues(profileId)
        }
    }

    override fun observeProfileValues(profileId: Long, fieldIds: Set<String>): Flow<List<ProfileTextValue>> {
        return database.textValuesDao().observeProfileValues(profileId, fieldIds)
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    override suspend fun getProfile(eventId: Long): Profile2? {
        return withContext(Dispatchers.IO) {
            database.rolesDao().getProfile(eventId)
        }
    }

    override suspend fun deleteProfile(eventId: Long) {
        withContext(Dispatchers.IO) {
            database.rolesDao().deleteProfile(eventId)
        }
    }

    override suspend fun getProfileValuesByFieldIds(profileId: Long, fieldIds: Set<String>): List<ProfileTextValue> {
        return withContext(Dispatchers.IO) {
            database.textValuesDao().getProfileValuesByFieldIds(profileId, fieldIds)
        }
    }

    override suspend fun getAllProfiles(): List<Profile2> {
        return withContext(Dispatchers.IO) {
            database.rolesDao().getAllProfiles()
        }
    }

    override suspend fun findProfile(profileId: Long): Profile2? {
        return withContext(Dispatchers.IO) {
            database.rolesDao().findProfile(profileId)
        }
    }

    /**
     * Removes only the "imageUrl" text value, the same key updatePhoto writes.
     */
    override suspend fun deletePhoto(profileId: Long) {
        withContext(Dispatchers.IO) {
            database.textValuesDao().deleteProfileValue(profileId, "imageUrl")
        }
    }

    /**
     * Old values and groups are cleared before the new lists are inserted, so afterwards the
     * profile holds exactly the given entries. The transaction rolls back all five steps if any
     * one fails, so observers never see a half-replaced profile. Entries are inserted as given,
     * with whatever profile id they carry.
     */
    override suspend fun saveProfile(profile: Profile2, values: List<ProfileTextValue>, groups: List<ProfileGroupEntry>) {
        database.withTransaction {
            database.rolesDao().saveProfile(profile)
            database.textValuesDao().clearProfileValues(profile.id)
            database.textValuesDao().insertProfileValues(values)
            database.profileDao().deleteGroups(profile.id)
            database.profileDao().insertGroups(groups)
        }
    }

    override suspend fun updatePhoto(profileId: Long, imageUrl: String) {
        withContext(Dispatchers.IO) {
            database.textValuesDao().saveProfileValue(profileId, "imageUrl", imageUrl)
        }
    }

    /**
     * The fallback is applied after withContext returns, so a missing row gives -1L.
     */
    override suspend fun getProfileId(eventId: Long): Long {
        return withContext(Dispatchers.IO) {
            database.rolesDao().getProfileId(eventId)
        } ?: -1L
    }
}
