/*
 * Adds a stream of integer states to a marker source.
 */
package com.syrefen.maps.ui.global

import com.syrefen.maps.ui.common.MarkerSource
import kotlinx.coroutines.flow.Flow

interface GlobalMapState : MarkerSource {

    val state: Flow<Int>
}
