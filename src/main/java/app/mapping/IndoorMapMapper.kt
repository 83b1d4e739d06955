/*
 * Turns indoor map, map info, global map and pin API objects into database entities for one event
 * and locale. Each single-item converter returns null when the id or another required value is
 * missing, and the list versions drop those nulls. toIndoorMapsResult pairs the kept maps with
 * link rows built from each map's pins.
 */
package app.mapping

import com.syrefen.api.content.entities.GlobalMap
import com.syrefen.api.content.entities.GlobalMapPin
import com.syrefen.api.content.entities.IndoorMap
import com.syrefen.api.content.entities.IndoorMapInfo
import com.syrefen.api.content.entities.IndoorMapPin
import com.syrefen.db.GlobalMap2
import com.syrefen.db.GlobalMapPin2
import com.syrefen.db.IndoorMap2
import com.syrefen.db.IndoorMapInfo2
import com.syrefen.db.IndoorMapLink
import com.syrefen.db.IndoorMapPin2

internal fun toIndoorMapsResult(eventId: Long, locale: String, maps: List<IndoorMap>): IndoorMaps {
    val mapEntities = mutableListOf<IndoorMap2>()
    val pins = mutableListOf<IndoorMapLink>()

    // A map whose entity can't be built is skipped entirely, so none of its pins get link rows
    // either.
    maps.forEach { map ->
        val mapEntity = map.toIndoorMapEntity(eventId, locale) ?: return@forEach
        mapEntities.add(mapEntity)

        // Each element of pins becomes an IndoorMapLink; filterNotNull guards a null map id, which
        // can't reach this line because the entity above already required one.
        pins.addAll(map.pins.map { map.id?.let { id -> IndoorMapLink(eventId, id, it) } }.filterNotNull())
    }

    return IndoorMaps(mapEntities, pins)
}

internal fun List<IndoorMapInfo>.toIndoorMapInfoEntities(eventId: Long, locale: String) =
    mapNotNull { it.toIndoorMapInfoEntity(eventId, locale) }

internal fun GlobalMap.toGlobalMapEntity(eventId: Long): GlobalMap2 {
    return GlobalMap2(eventId, type)
}

internal fun GlobalMapPin.toGlobalMapPinEntity(eventId: Long, locale: String): GlobalMapPin2? {
    return id?.let { id ->
        val latitude = latitude ?: return null
        val longitude = longitude ?: return null
        val title = title
        val text = text
        val pinType = color ?: return null
        val icon = icon

        GlobalMapPin2(id, eventId, locale, latitude, longitude, title, text, icon, pinType)
    }
}

internal fun IndoorMap.toIndoorMapEntity(eventId: Long, locale: String): IndoorMap2? {
    return id?.let { id ->
        val mapId = mapId ?: return null
        val name = name

        IndoorMap2(id, eventId, locale, mapId, name)
    }
}

internal fun IndoorMapInfo.toIndoorMapInfoEntity(eventId: Long, locale: String): IndoorMapInfo2? {
    return id?.let { id ->
        val url = url
        // Missing dimensions become 0 rather than rejecting the info.
        val width = width ?: 0
        val height = height ?: 0

        IndoorMapInfo2(id, eventId, locale, url, width, height)
    }
}

internal fun IndoorMapPin.toIndoorMapPinEntity(eventId: Long, locale: String, mapId: Long): IndoorMapPin2? {
    return id?.let { id ->
        val x = x?.toInt() ?: return null
        val y = y?.toInt() ?: return null
        val title = title
        val text = text
        val pinType = color ?: return null
        val icon = icon

        IndoorMapPin2(id, eventId, locale, mapId, x, y, title, text, icon, pinType)
    }
}

internal fun List<GlobalMapPin>.toGlobalMapPinEntities(eventId: Long, locale: String) =
    mapNotNull { it.toGlobalMapPinEntity(eventId, locale) }

/**
 * Pins come from each IndoorMapInfo, tagged with that info's id as mapId; infos without an id
 * contribute no pins.
 */
internal fun List<IndoorMapInfo>.toIndoorMapPinEntities(eventId: Long, locale: String) =
    mapNotNull { map -> map.id?.let { id -> map.pins.mapNotNull { it.toIndoorMapPinEntity(eventId, locale, id) } } }.flatten()
