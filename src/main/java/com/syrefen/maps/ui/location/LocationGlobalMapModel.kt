/*
 * Shows one event location on the global map by turning the repository's pin stream into marker
 * lists.
 */
package com.syrefen.maps.ui.location

import com.syrefen.maps.data.MapsRepository
import com.syrefen.maps.ui.common.MarkerSource.MarkerItem
import com.syrefen.maps.ui.common.PinItem
import com.syrefen.maps.ui.global.GlobalMapModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.koin.core.component.inject

internal class LocationGlobalMapModel(
    private val eventId: Long,
    private val locationId: Long
) : GlobalMapModel(eventId) {

    private val repository: MapsRepository by inject()

    /**
     * Because this is a getter, each read builds a new flow. Every emitted pin becomes a
     * one-element list, and that mapping runs on Dispatchers.Default.
     */
    override val markers: Flow<List<MarkerItem>>
        get() = repository.observeGlobalMapPin(eventId, locationId)
            .map { listOf(PinItem.factory.fromPin(it)) }
            .flowOn(Dispatchers.Default)
}
