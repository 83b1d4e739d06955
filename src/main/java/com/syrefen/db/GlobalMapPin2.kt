/*
 * Describes one map pin of an event in a given content locale: latitude and longitude as doubles,
 * optional title, text and icon, and an Int color.
 */
package com.syrefen.db

data class GlobalMapPin2(

    val serverId: Long,

    val eventId: Long,

    val contentLocale: String,

    val latitude: Double,

    val longitude: Double,

    val title: String?,

    val text: String?,

    val icon: String?,

    val color: Int
) {
    override fun toString(): String = """
    |GlobalMapPin [
    |  serverId: $serverId
    |  eventId: $eventId
    |  contentLocale: $contentLocale
    |  latitude: $latitude
    |  longitude: $longitude
    |  title: $title
    |  text: $text
    |  icon: $icon
    |  color: $color
    |]
    """.trimMargin()
}
