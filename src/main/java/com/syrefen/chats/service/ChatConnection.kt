/*
 * Contract for starting chat connectivity and for joining or leaving rooms per event.
 */
package com.syrefen.chats.service

interface ChatConnection {
	suspend fun joinRoom(eventId: Long, roomId: Long)
	suspend fun leaveRoom(eventId: Long, roomId: Long)
	fun start()
}
