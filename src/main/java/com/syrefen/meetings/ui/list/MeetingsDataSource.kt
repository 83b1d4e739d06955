package com.syrefen.meetings.ui.list

import kotlinx.coroutines.flow.Flow

/**
 * Supplies list content and the title as flows, plus suspend calls for the sign-in and the
 * time-settings alert.
 */
interface MeetingsDataSource {

    fun observeMeetings(): Flow<MeetingsListContent>
    fun observeTitle(): Flow<String>

    suspend fun authorize()
    suspend fun isAuthorized(): Boolean

    suspend fun shouldShowMeetingsTimeAlert(): Boolean
    suspend fun setMeetingsTimeAlertShown()

    fun trackSetFreeTimeClicked()
    fun trackMeetingClicked()
}
