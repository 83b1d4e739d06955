/*
 * Holds per-profile configured and alert-shown flags; other modules can't call the internal
 * constructor.
 */
package com.syrefen.meetings.data

data class MeetingsTimeSettings internal constructor(
    val profileId: Long,
    val isConfigured: Boolean,
    val isMeetingsAlertShown: Boolean,
    val isAttendeesAlertShown: Boolean
) {

  companion object {

    /**
     * Starting state: not configured, with neither alert shown yet.
     */
    fun forProfile(profileId: Long) = MeetingsTimeSettings(profileId, false, false, false)
  }
}
