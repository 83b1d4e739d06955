/*
 * Loads and saves the location text for a meeting. Each call first resolves the meeting's profile
 * id, then reads or writes that profile's entry in the location store, all on the IO dispatcher.
 */
package com.syrefen.meetings.ui.locations.local

import com.syrefen.meetings.data.MeetingsLocationLocal
import com.syrefen.meetings.data.MeetingsLocationStore
import com.syrefen.profile.data.ProfileRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Model of the [CustomLocationView].
 *
 * @param meetingId The meetings id.
 */
class MeetingsEditLocationModel(private val meetingId: Long) : EditLocationModel, KoinComponent {

    /**
     * Both fields resolve lazily from Koin on first use, so Koin must be started before either
     * method runs.
     */
    private val profileStorage: ProfileRepository by inject()
    private val locationRepository: MeetingsLocationStore by inject()

    override suspend fun saveLocation(name: String) {
        withContext(Dispatchers.IO) {
            val profileId = profileStorage.getProfileId(meetingId)
            // Stored under the profile id resolved from the meeting, not the meeting id itself.
            locationRepository.saveLocation(MeetingsLocationLocal(profileId, name))
        }
    }

    override suspend fun getLocation(): String = withContext(Dispatchers.IO) {
        val profileId = profileStorage.getProfileId(meetingId)
        // Falls back to an empty text when the store has no hint for this profile.
        locationRepository.getHint(profileId) ?: ""
    }
}
