/*
 * Converts API locations to Location2 rows, dropping any with a null id or name; position, map and
 * pin values come from the location's own getters.
 */
package app.mapping

import com.syrefen.api.content.entities.Location
import com.syrefen.db.Location2

internal fun List<Location>.toLocationEntities(eventId: Long, locale: String) =
    mapNotNull { it.toLocationEntity(eventId, locale) }

internal fun Location.toLocationEntity(eventId: Long, locale: String): Location2? =
    id?.let { id ->
        val name = name ?: return null

        Location2(id, eventId, locale, name, getPosition(), getMapId(), getPinId(), getPinType())
    }
