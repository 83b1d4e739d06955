/*
 * Adds session access, streamed or looked up per event, to a chat connection.
 */
package com.syrefen.chats.service

import kotlinx.coroutines.flow.Flow

interface ChatService : ChatConnection {
	fun observeSessions() : Flow<List<ChatSession>>
	fun getSession(eventId: Long): ChatSession?
}
