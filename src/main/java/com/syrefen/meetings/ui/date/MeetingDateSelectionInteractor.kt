package com.syrefen.meetings.ui.date

import kotlinx.coroutines.flow.Flow

/**
 * Each flow feeds one part of the view; actions go in through the plain functions.
 */
interface MeetingDateSelectionInteractor {
    val status: Flow<MeetingDateSelection.Status>
    val days: Flow<List<Day>>
    val times: Flow<List<Time>>
    val events: Flow<AttendeeItem>
    val avatarState: Flow<AvatarState>
    val state: Flow<MeetingDateSelection.State>
    val unavailableDates: Flow<MeetingDateSelection.UnavailableDates>

    /**
     * Suspends until the interactor reports a result.
     */
    suspend fun awaitResult()
    fun selectDay(day: Day)
    fun selectTime(slot: Time)
    fun load()
    fun confirm()
    fun unsubscribe()
    fun reset()
}
