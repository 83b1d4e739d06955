package com.syrefen.attendees.ui.details.meetings

import com.syrefen.attendees.data.AttendeeMeetingData
import kotlinx.coroutines.flow.Flow

/**
 * Data source for the meeting details screen: flows for state, messages and attendee, plus suspend
 * actions on the current meeting.
 */
interface MeetingDetailsStore {

    fun observeState(): Flow<MeetingDetailsState>

    fun observeMessages(): Flow<MeetingMessage>

    fun observeAttendee(): Flow<AttendeeMeetingData>

    suspend fun getLocationName(): String

    suspend fun isSaveEnabled(): Boolean

    suspend fun acceptMeeting()

    suspend fun declineMeeting()

    suspend fun removeMeeting()

    suspend fun isMeetingAccepted(): Boolean

    suspend fun restoreMeeting()

    suspend fun refreshMeeting()

}
