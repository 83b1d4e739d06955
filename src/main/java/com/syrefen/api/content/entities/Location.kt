package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

/**
 * Location.
 *
 * @property id Entity ID.
 * @property name Entity name.
 * @property mapId Map ID.
 * @property pinId Pin ID.
 * @property pinType Pin type ID.
 * @property position Position.
 */
data class Location(
        @SerializedName("Id")
        val id: Long? = null,

        @SerializedName("Name")
        val name: String? = null,

        @SerializedName("Position")
        private val _position: Long? = null,

        @SerializedName("Map")
        private val map: Map? = null,

        @SerializedName("Pin")
        private val pin: Pin? = null) {

    /**
     * Map and Pin are kept private so callers see only the flattened ids and type; each getter
     * returns null when its object is absent.
     */
    fun getMapId(): Long? {
        return map?.id
    }

    fun getPinId(): Long? {
        return pin?.id
    }

    fun getPinType(): Int? {
        return pin?.type
    }

    /**
     * A missing position falls back to 0, so such locations share one value when sorted by
     * position.
     */
    fun getPosition(): Long {
        return _position ?: 0
    }

    data class Map(
            @SerializedName("Id")
            val id: Long? = null)

    data class Pin(
            @SerializedName("Id")
            val id: Long? = null,

            @SerializedName("Type")
            val type: Int? = null)
}
