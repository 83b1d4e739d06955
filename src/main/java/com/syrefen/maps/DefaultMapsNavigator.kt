/*
 * Implements MapNavigator. It builds pager keys from a map id and a component id, and opens a map
 * screen by setting a LocationMapKey on the Flow history of the given context.
 */
package com.syrefen.maps

import android.content.Context
import com.syrefen.MapNavigator
import com.syrefen.maps.ui.location.LocationMapKey
import com.syrefen.maps.ui.pager.MapPagerKey
import flow.Flow

class DefaultMapsNavigator : MapNavigator {

    override fun createKey(mapId: Long, componentId: String): MapPagerKey =
        MapPagerKey(mapId, componentId)

    override fun openMap(context: Context, mapId: Long, title: String, locationMapId: LocationMapId?, pin: LocationPin?) {
        Flow.get(context).set(LocationMapKey(mapId, title, locationMapId, pin))
    }
}
