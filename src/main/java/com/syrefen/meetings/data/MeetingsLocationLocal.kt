/*
 * Holds a location name saved for one profile, keyed by profileId.
 */
package com.syrefen.meetings.data

data class MeetingsLocationLocal(val profileId: Long, val name: String)
