/*
 * Supplies the indoor map for one location and the pin drawn on it. Collecting observeSelectedMap
 * pushes each map into mapFlow, and markers switches to that map's pin stream. Until a map has
 * been collected, markers emits nothing.
 */
package com.syrefen.maps.ui.location

import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.data.MapsRepository
import com.syrefen.maps.ui.common.MarkerSource.MarkerItem
import com.syrefen.maps.ui.common.PinItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.inject

internal class LocationIndoorMapPinModel(
    private val eventId: Long,
    private val locationId: Long,
    private val title: String
) : LocationMapModel() {

    private val repository: MapsRepository by inject()

    // Holds the most recently selected indoor map so pins follow it
    private val mapFlow = MutableSharedFlow<IndoorItem>(1)

    /**
     * distinctUntilChanged drops an equal map sent again. flatMapLatest cancels the old map's pin
     * stream when a new map arrives.
     */
    override val markers: Flow<List<MarkerItem>>
        get() = mapFlow
            .distinctUntilChanged()
            .flatMapLatest { map ->
                repository.observeIndoorMapPin(eventId, map.mapId, locationId)
                    .map { listOf(PinItem.factory.fromPinOnMap(map, it, center)) }
            }
            .flowOn(Dispatchers.Default)

    /**
     * Maps reach mapFlow only as a side effect of collecting this flow.
     */
    override fun observeSelectedMap(): Flow<IndoorItem> =
        repository.observeIndoorItem(eventId, locationId, title)
            .onEach { mapFlow.emit(it) }
            .flowOn(Dispatchers.Default)
}
