/*
 * Saves per-profile locations and reads each profile's nullable hint, either once or as a Flow.
 */
package com.syrefen.meetings.data

import kotlinx.coroutines.flow.Flow

interface MeetingsLocationStore {
  suspend fun getHint(profileId: Long): String?
  fun observeHint(profileId: Long): Flow<String?>
  suspend fun saveLocation(location: MeetingsLocationLocal)
}
