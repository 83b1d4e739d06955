package com.syrefen.maps.ui.global

import com.syrefen.maps.ui.common.MarkerSource
import kotlinx.coroutines.flow.d_2

/**
 * Map state that also supplies markers.
 */
interface GlobalMapState : MarkerSource {

    val state: d_2<Int>
}
