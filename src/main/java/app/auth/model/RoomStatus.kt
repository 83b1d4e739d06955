/*
 * Pairs a room id with one Room.Status value, without carrying the whole Room.
 */
package app.auth.model

import garnevan.data.Room

data class RoomStatus(val id: String, val status: Room.Status)
