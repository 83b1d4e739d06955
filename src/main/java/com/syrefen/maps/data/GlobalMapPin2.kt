/*
 * Value holder for a pin on the global map. The pin is tied to an event and a content locale, and
 * has a latitude, a longitude and an optional title, text, icon and location link. Equality,
 * hashing and toString cover all ten fields, including the private ones. So two pins with the same
 * serverId but a different eventId or contentLocale are distinct.
 */
package com.syrefen.maps.data

class GlobalMapPin(
    val serverId: Long,
    private val eventId: Long,
    private val contentLocale: String,
    val latitude: Double,
    val longitude: Double,
    val title: String?,
    val text: String?,
    val icon: String?,
    val color: Int,
    val locationId: Long?
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is GlobalMapPin
                && this.serverId == other.serverId
                && this.eventId == other.eventId
                && this.contentLocale == other.contentLocale
                && this.latitude == other.latitude
                && this.longitude == other.longitude
                && this.title == other.title
                && this.text == other.text
                && this.icon == other.icon
                && this.color == other.color
                && this.locationId == other.locationId
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field; a null title, text,
     * icon or locationId contributes 0.
     */
    override fun hashCode(): Int {
        var result = serverId.hashCode()

        result = 31 * result + eventId.hashCode()
        result = 31 * result + contentLocale.hashCode()
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + color
        result = 31 * result + (locationId?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String =
        "GlobalMapPin(serverId=$serverId, eventId=$eventId, contentLocale=$contentLocale," +
                " latitude=$latitude, longitude=$longitude, title=$title, text=$text, icon=$icon," +
                " color=$color, locationId=$locationId)"
}
