/*
 * Contract for a meeting controller: meeting credentials, a suspending username lookup, a join
 * wait, a streamed event name, and join and leave.
 */
package com.syrefen.zoom

import kotlinx.coroutines.flow.Flow

interface ZoomMeetingController {
    val meetingId: String
    val meetingPassword: String?
    suspend fun getUsername(): String
    suspend fun awaitJoin()
    fun eventName(): Flow<CharSequence>
    fun leaveMeeting()
    fun joinMeeting()
}
