/*
 * Holds the map entities and pin link rows built together from one map list.
 */
package app.mapping

import com.syrefen.db.IndoorMap2
import com.syrefen.db.IndoorMapLink

data class IndoorMaps(
    val maps: List<IndoorMap2>,
    val pins: List<IndoorMapLink>
)
