package com.syrefen.meetings.ui.locations.list

import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

internal interface LocationsListViewModel {

    val eventId: Long

    /**
     * Emits whole item lists of mixed rows, not only LocationListItem values.
     */
    fun getItems(): Flow<List<AdapterItem>>
    fun getState(): Flow<MeetingsLocationsSelection.State>
    fun reload()
    fun onLocationClick(item: LocationListItem.Location)
    fun onAddClick()
    fun onDoneClick()
}
