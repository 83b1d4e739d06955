/*
 * Declares a model for one event's locations. It exposes rows and selection state as coroutine
 * flows, plus reload, click and cleanup calls.
 */
package com.syrefen.meetings.ui.locations.list

import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow

interface LocationsListViewModel {

    val eventId: Long

    val items: Flow<List<AdapterItem>>
    val state: Flow<MeetingsLocationsSelection.State>
    fun reload()
    fun onLocationClick(locationItem: LocationListItem.Location)
    fun onAddClick()
    fun onCleared()
}
