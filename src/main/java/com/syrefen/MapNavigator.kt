package com.syrefen

import android.content.Context
import android.os.Parcelable
import com.syrefen.maps.LocationMapId
import com.syrefen.maps.LocationPin

/**
 * Navigation to the maps.
 */
interface MapNavigator {

    /** The key of the maps of a menu component. */
    fun createKey(mapId: Long, componentId: String): Parcelable

    /** Opens one map, with the pin shown when there is one. */
    fun openMap(context: Context, mapId: Long, title: String, locationMapId: LocationMapId?, pin: LocationPin?)
}
