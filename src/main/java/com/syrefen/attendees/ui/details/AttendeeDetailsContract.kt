package com.syrefen.attendees.ui.details

import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.data.AttendeeHeaderData
import com.syrefen.attendees.data.AttendeeState
import kotlinx.coroutines.flow.Flow

/**
 * This is a coroutine-based contract. AttendeeDetailsView implements AttendeeDetailsContract2, not
 * this one.
 */
interface AttendeeDetailsContract {
    val currentTab: AttendeeTabType
    val tabs: Flow<List<AttendeeDetailsTab>>
    val header: Flow<AttendeeHeaderData>
    val favoriteVisible: Flow<Boolean>
    val favoriteState: Flow<FavoriteState>

    suspend fun attendee(): Flow<AttendeeState>
    suspend fun selectTab(tab: AttendeeTabType)
    suspend fun setFavorite(favorite: Boolean)
}
