/*
 * Gives a map view access to a location manager.
 */
package com.syrefen.maps.ui.global

import com.syrefen.maps.ui.common.MapView2

interface HasLocationManager : MapView2 {

    val locationManager: LocationManager
}
