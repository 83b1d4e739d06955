/*
 * Value holder for a pin on an indoor map, placed at integer x and y with an optional title, text,
 * icon and location link. Equality and hashing take in all nine fields, including the private
 * mapId. So the same serverId on two maps gives two different pins.
 */
package com.syrefen.maps.data

class IndoorMapPin(
    val serverId: Long,
    private val mapId: Long,
    val x: Int,
    val y: Int,
    val title: String?,
    val text: String?,
    val icon: String?,
    val color: Int,
    val locationId: Long?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is IndoorMapPin
                && this.serverId == other.serverId
                && this.mapId == other.mapId
                && this.x == other.x
                && this.y == other.y
                && this.title == other.title
                && this.text == other.text
                && this.icon == other.icon
                && this.color == other.color
                && this.locationId == other.locationId
    }

    /**
     * Each step is result = 31 * result + field. X, y and color go in as raw ints, and each null
     * field among title, text, icon and locationId adds 0.
     */
    override fun hashCode(): Int {
        var result = serverId.hashCode()

        result = 31 * result + mapId.hashCode()
        result = 31 * result + x
        result = 31 * result + y
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + color
        result = 31 * result + (locationId?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String =
        "IndoorMapPin(serverId=$serverId, mapId=$mapId, x=$x, y=$y, title=$title, text=$text," +
                " icon=$icon, color=$color, locationId=$locationId)"
}
