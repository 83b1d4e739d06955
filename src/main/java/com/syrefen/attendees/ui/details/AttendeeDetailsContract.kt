/*
 * Declares the data side of the attendee details screen: the selected tab, flows of tabs, header
 * data and favorite status, and suspending calls for loading the attendee, tab-open tracking and
 * setting the favorite.
 */
package com.syrefen.attendees.ui.details

import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.data.AttendeeHeaderData
import com.syrefen.attendees.data.AttendeeState
import kotlinx.coroutines.flow.Flow

internal interface AttendeeDetailsContract {
    val selectedTab: AttendeeTabType
    fun observeTabs(): Flow<List<AttendeeDetailsTab>>
    fun observeAttendeeUpdates(): Flow<AttendeeHeaderData?>
    fun observeFavorite(): Flow<Boolean>
    fun observeFavoriteState(): Flow<FavoriteState>

    suspend fun observeAttendee(): Flow<AttendeeState>
    suspend fun trackTabOpen(type: AttendeeTabType)
    suspend fun setFavorite(favorite: Boolean)
}
