/*
 * Turns stored outdoor and indoor pins into MarkerItems for the map's clustering. Both kinds get
 * the same marker icon and carry the pin's server id and location id. Indoor pins are placed by
 * turning plan pixels into metre offsets from a given centre.
 */
package com.syrefen.maps.ui.common

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.syrefen.maps.MapsDrawableIds
import com.syrefen.maps.data.GlobalMapPin
import com.syrefen.maps.data.IndoorItem
import com.syrefen.maps.data.IndoorMapPin

/**
 * A pin of the outdoor or an indoor map, drawn with the marker icon in the pin's colour.
 */
data class PinItem(
    override val id: Long,
    private val latLng: LatLng,
    private val name: String?,
    private val text: String?,
    override val icon: Int,
    override val count: Int,
    override val sessionId: Long?
) : MarkerSource.MarkerItem {

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String? = name

    override fun getSnippet(): String? = text

    override fun getZIndex(): Float? = null

    class Factory {

        fun from(pin: GlobalMapPin): PinItem = PinItem(
            pin.serverId, LatLng(pin.latitude, pin.longitude), pin.title, pin.text,
            MapsDrawableIds.mapsMarkerIconId, pin.color, pin.locationId
        )

        /**
         * Gives the same result as from.
         */
        fun fromPin(pin: GlobalMapPin): PinItem = from(pin)

        /**
         * An indoor pin stands at its pixel on the floor plan, which the map lays out one metre a
         * pixel around [center].
         */
        fun fromPinOnMap(map: IndoorItem, pin: IndoorMapPin, center: LatLng): PinItem {
            // The plan's y grows downward, so a pin at y = 0 on a 200-pixel-high plan lands 100 m
            // north of the centre, and one at y = 200 lands 100 m south.
            val north = SphericalUtil.computeOffset(center, map.height / 2.0 - pin.y, 0.0)
            // Then moves east by x minus half the width; e.g. x = 30 on a 100-pixel-wide plan
            // gives −20, which moves the pin 20 m west.
            val position = SphericalUtil.computeOffset(north, pin.x - map.width / 2.0, 90.0)
            return PinItem(
                pin.serverId, position, pin.title, pin.text,
                MapsDrawableIds.mapsMarkerIconId, pin.color, pin.locationId
            )
        }
    }

    companion object {
        /**
         * Factory holds no state, so one shared instance serves every caller.
         */
        val factory = Factory()
    }
}
