/*
 * Groups updated rooms and removed rooms with a last update date that may be null.
 */
package app.auth.model

import java.util.Date
import garnevan.data.Room

data class RoomsUpdate(
    val lastUpdateDate: Date?,
    val updated: List<Room>,
    val removed: List<RemovedRoom>
)
