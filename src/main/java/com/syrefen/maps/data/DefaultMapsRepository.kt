/*
 * Exposes map data for one event as database-backed flows that re-emit when the queried tables
 * change. Most methods first watch the event's selected locale from LocaleStore and use
 * flatMapLatest, so a locale change cancels the old query flow and starts one for the new locale.
 * Rows become model objects through the shared mapper lambdas. Single-row methods drop missing
 * rows, so their flows stay silent until a row exists. distinctUntilChanged then holds back
 * results equal to the last one emitted.
 */
package com.syrefen.maps.data

import com.syrefen.db.GlobalMap2
import com.syrefen.db.GlobalMapPinQueries
import com.syrefen.db.GlobalMapQueries
import com.syrefen.db.IndoorMapPinQueries
import com.syrefen.db.IndoorMapQueries
import com.syrefen.db.IndoorMapQueries2
import com.syrefen.events.LocaleStore
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * Every query runs on Dispatchers.IO, either through a mapToOne/mapToList dispatcher argument or
 * through flowOn.
 */
class DefaultMapsRepository(
    private val globalMapQueries: GlobalMapQueries,
    private val globalMapPinQueries: GlobalMapPinQueries,
    private val indoorMapQueries: IndoorMapQueries2,
    private val indoorMapPinQueries: IndoorMapPinQueries,
    private val indoorMapInfoQueries: IndoorMapQueries,
    private val locales: LocaleStore
) : MapsRepository {

    /**
     * The lambda's parameter order must match the column order of the globalPin and globalPins
     * queries. A swapped pair of same-typed columns, like latitude and longitude or title and
     * text, would still compile.
     */
    private val globalMapPinMapper: (Long, Long, String, Double, Double, String?, String?, String?, Int, Long?) -> GlobalMapPin =
        { serverId, eventId, contentLocale, latitude, longitude, title, text, icon, color, locationId ->
            GlobalMapPin(
                serverId = serverId,
                eventId = eventId,
                contentLocale = contentLocale,
                latitude = latitude,
                longitude = longitude,
                title = title,
                text = text,
                icon = icon,
                color = color,
                locationId = locationId
            )
        }

    /**
     * As with the global pin mapper, the parameter order must match the columns of indoorPins and
     * indoorPin, and a swap of x and y would still compile.
     */
    private val indoorMapPinMapper: (Long, Long, Int, Int, String?, String?, String?, Int, Long?) -> IndoorMapPin =
        { serverId, mapId, x, y, title, text, icon, color, locationId ->
            IndoorMapPin(
                serverId = serverId,
                mapId = mapId,
                x = x,
                y = y,
                title = title,
                text = text,
                icon = icon,
                color = color,
                locationId = locationId
            )
        }

    // The same id is used for both the item and its map.
    private fun indoorItemMapper(name: String): (Long, String?, Int, Int) -> IndoorItem =
        { serverId, imagePath, width, height -> IndoorItem(serverId, serverId, name, imagePath, width, height) }

    /**
     * If the pin has no map info for the current locale, nothing is emitted until a matching row
     * appears. The caller's name is copied into every emitted item.
     */
    override fun observeIndoorItem(eventId: Long, pinId: Long, name: String): Flow<IndoorItem> {
        // The upstream emits Query objects, and mapToOneOrNull outside flatMapLatest runs each one
        // on IO. No flowOn is applied, so the locale flow is collected in the caller's context.
        return locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
            indoorMapInfoQueries.mapInfoByPin(
                pinId,
                eventId,
                locale,
                indoorItemMapper(name)
            ).asFlow()
        }
            .mapToOneOrNull(Dispatchers.IO)
            .filterNotNull()
            .distinctUntilChanged()
    }

    /**
     * An empty list is still emitted, unlike the single-pin methods, which filter out absent rows.
     */
    override fun observeIndoorMapPins(eventId: Long, mapId: Long): Flow<List<IndoorMapPin>> {
        return locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
            indoorMapPinQueries.indoorPins(mapId, eventId, locale, indoorMapPinMapper).asFlow().mapToList(Dispatchers.IO)
        }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * mapToOneOrNull has no dispatcher argument here, but flowOn(Dispatchers.IO) below still moves
     * the query onto IO.
     */
    override fun observeGlobalMapPin(eventId: Long, pinId: Long): Flow<GlobalMapPin> {
        return locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
            globalMapPinQueries.globalPin(pinId, eventId, locale, globalMapPinMapper)
                .asFlow().mapToOneOrNull()
        }
            .filterNotNull()
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Matches the pin by pinId, mapId, eventId and locale together, so a pin id under a different
     * map yields no emission.
     */
    override fun observeIndoorMapPin(eventId: Long, mapId: Long, pinId: Long): Flow<IndoorMapPin> {
        return locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
            indoorMapPinQueries.indoorPin(pinId, mapId, eventId, locale, indoorMapPinMapper)
                .asFlow().mapToOneOrNull(Dispatchers.IO)
        }
            .filterNotNull()
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Each locale change restarts the list query, and distinctUntilChanged suppresses the
     * re-emission when the new list equals the old one.
     */
    override fun observeGlobalMapPins(eventId: Long): Flow<List<GlobalMapPin>> {
        return locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
            globalMapPinQueries.globalPins(eventId, locale, globalMapPinMapper).asFlow().mapToList(Dispatchers.IO)
        }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Unlike the other methods, this one does not depend on locale, so a locale change never
     * restarts it.
     */
    override fun observeLocation(eventId: Long): Flow<GlobalMap2> {
        return globalMapQueries.globalMap(eventId)
            .asFlow().mapToOneOrNull(Dispatchers.IO)
            .filterNotNull()
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
    }

    /**
     * Looks the item up by map id instead of pin id, and otherwise behaves like observeIndoorItem.
     */
    override fun observeIndoorItemByName(eventId: Long, mapId: Long, name: String): Flow<IndoorItem> {
        return locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
            indoorMapInfoQueries.mapInfoByMapId(mapId, eventId, locale, indoorItemMapper(name)).asFlow()
        }
            .mapToOneOrNull(Dispatchers.IO)
            .filterNotNull()
            .distinctUntilChanged()
    }

    /**
     * Joins two per-locale queries in memory rather than in SQL.
     */
    override fun observeIndoorItems(eventId: Long): Flow<List<IndoorItem>> {
        return locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
            val maps = indoorMapQueries.indoorMaps(eventId, locale).asFlow()
                .mapToList(Dispatchers.IO)
                .distinctUntilChanged()

            // Keyed by serverId for lookup by map.mapId. If two infos share a serverId,
            // associateBy keeps the last one.
            val infos = indoorMapInfoQueries.indoorMapsInfos(eventId, locale).asFlow()
                .mapToList(Dispatchers.IO)
                .distinctUntilChanged()
                .map { list -> list.associateBy { it.serverId } }

            // combine waits until both flows have emitted once, then re-emits whenever either
            // changes. Example: a map with mapId 7 and an info with serverId 7 and a non-null
            // imagePath become one IndoorItem, with the map's serverId and the info's serverId. A
            // null map name becomes "".
            maps.combine(infos) { mapList, infoMap ->
                // Maps without info or without an image are skipped.
                mapList.mapNotNull { map ->
                    infoMap[map.mapId]
                        ?.takeIf { it.imagePath != null }
                        ?.let { info ->
                            IndoorItem(map.serverId, info.serverId, map.name ?: "", info.imagePath, info.width, info.height)
                        }
                }
            }
        }
            .flowOn(Dispatchers.IO)
    }

}
