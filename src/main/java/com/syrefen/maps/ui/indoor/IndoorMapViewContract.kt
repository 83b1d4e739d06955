/*
 * Adds the indoor controls to the shared map view: their visibility, the map name, selector
 * visibility and the map list.
 */
package com.syrefen.maps.ui.indoor

import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.ui.common.MapView2

interface IndoorMapViewContract : MapView2 {
    fun showMapView()
    fun hideMapView()
    fun setMapName(name: String)
    fun setMapSelectorVisible(visible: Boolean)
    fun setMaps(maps: List<IndoorItem>)
}
