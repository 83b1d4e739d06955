/*
 * Records the start dates of message requests for each room id, all under a lock on the map.
 * addRequest returns false when that room and date pair is already present.
 */
package com.syrefen.chats.service

import java.util.Date
import java.util.LinkedHashMap

internal class RequestTracker {
	private val rooms: MutableMap<String, MutableSet<Date>> = LinkedHashMap()

	fun clearRoom(roomId: String) {
		synchronized(rooms) { rooms[roomId]?.clear() }
	}

	/**
	 * Returns the live map itself, read without the lock.
	 */
	val roomDates: Map<String, Set<Date>>
		get() = rooms

	fun addRequest(request: MessagesRequest): Boolean =
		synchronized(rooms) {
			rooms
				.getOrPut(request.roomId) { linkedSetOf() }
				.add(request.fromDate)
		}

	fun removeRequest(request: MessagesRequest) {
		synchronized(rooms) { rooms[request.roomId]?.remove(request.fromDate) }
	}
}
