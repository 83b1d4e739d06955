package com.syrefen.chats.service

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Emits the first session whose eventId matches, or null when none does, on every sessions update.
 */
fun ChatService.sessionFlow(eventId: Long): Flow<ChatSession?> {
    return observeSessions().map { sessions -> sessions.firstOrNull { s -> s.eventId == eventId } }
}
