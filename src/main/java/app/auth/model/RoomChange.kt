/*
 * Sealed, so a when over a change must cover Insert, Remove and Update, plus the single shared
 * Noop instance, or add an else branch.
 */
package app.auth.model

import garnevan.data.Room

sealed class RoomChange {
    data class Insert(val room: Room) : RoomChange()
    data class Remove(val roomId: String) : RoomChange()
    object Noop : RoomChange()
    data class Update(val room: Room) : RoomChange()
}
