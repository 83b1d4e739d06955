/*
 * Data source for the meeting details screen. It exposes three flows for state, messages and
 * attendee data, plus suspend calls for one-shot queries, cancelling, and tracking events.
 */
package com.syrefen.attendees.ui.details.meetings

import com.syrefen.attendees.data.AttendeeMeetingData
import kotlinx.coroutines.flow.Flow

interface MeetingDetailsStore {

    fun observeState(): Flow<MeetingDetailsState>

    fun observeMessages(): Flow<MeetingMessage>

    fun observeAttendee(): Flow<AttendeeMeetingData>

    suspend fun getAttendeeName(): String?

    suspend fun isAuthorized(): Boolean

    suspend fun cancelMeeting()

    suspend fun seeMeetings()

    suspend fun trackReply()

    suspend fun isTimeConfigured(): Boolean

    suspend fun trackChangeDecision()

    suspend fun trackInvite()

}
