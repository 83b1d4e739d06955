/*
 * Exposes one map's data to the global map screen as repository flows: the map type of its
 * location and its pins as marker items, both produced on the IO dispatcher, plus a fixed cluster
 * size.
 */
package com.syrefen.maps.ui.global

import com.syrefen.maps.data.MapsRepository
import com.syrefen.maps.ui.common.MarkerSource
import com.syrefen.maps.ui.common.PinItem
import com.google.android.gms.maps.GoogleMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class GlobalMapModel(private val mapId: Long) : GlobalMapState, KoinComponent {

    private val repository by inject<MapsRepository>()

    /**
     * Each read builds a new flow. "satellite" maps to MAP_TYPE_SATELLITE, while "roadmap" and any
     * other value fall back to MAP_TYPE_NORMAL.
     */
    override val state: Flow<Int>
        get() = repository.observeLocation(mapId)
            .map {
                when (it.type) {
                    "satellite" -> GoogleMap.MAP_TYPE_SATELLITE
                    "roadmap" -> GoogleMap.MAP_TYPE_NORMAL
                    else -> GoogleMap.MAP_TYPE_NORMAL
                }
            }
            .flowOn(Dispatchers.IO)

    /**
     * A pin list equal to the one emitted just before it is not emitted again.
     */
    override val markers: Flow<List<MarkerSource.MarkerItem>>
        get() = repository.observeGlobalMapPins(mapId)
            .map { it.map { pin -> PinItem.factory.from(pin) } }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)

    override val clusterSize: Int = 2
}
