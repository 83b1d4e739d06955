/*
 * Declares the contract a meeting details screen talks to. Field state arrives as separate flows
 * for hints, messages, date, location, theme, progress, dialogs and one-off UI events. Lifecycle
 * calls (load, resume, pause, dispose, retry) sit beside input handlers. The suspend members must
 * be called from a coroutine.
 */
package com.syrefen.meetings.ui.details

import com.syrefen.meetings.MeetingAction
import kotlinx.coroutines.flow.Flow

internal interface DetailsPresenter {

    val meetingId: Long

    val action: MeetingAction

    val eventId: Long

    fun observeHints(): Flow<HintState>

    fun observeMessage(): Flow<Message2>

    fun observeDate(): Flow<DateState>

    fun observeLocation(): Flow<LocationState>

    fun observeTheme(): Flow<ThemeState>

    fun observeProgress(): Flow<ActionState>

    fun observeDialogs(): Flow<Attendee>

    /**
     * Emits UiEvent values, which split into navigation targets and the dismissed, cancelled or
     * confirmed outcomes.
     */
    fun observeEvents(): Flow<UiEvent>

    suspend fun loadLocation(): String

    suspend fun canEdit(): Boolean

    fun setEditMode(editMode: Boolean)

    fun load()

    fun onSearchChanged(query: String)

    fun onEditClicked()

    suspend fun onAddClicked()

    fun onDetailsClicked()

    fun onDatePicked()

    fun onLocationClicked()

    suspend fun onShareClicked()

    suspend fun confirmDelete()

    fun onResume()

    fun onPause()

    fun dispose()

    fun onRetry()

}
