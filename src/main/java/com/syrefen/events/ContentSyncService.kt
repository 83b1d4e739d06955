/*
 * Declares lifecycle control (start, stop, close) and suspending per-event content sync.
 */
package com.syrefen.events

interface ContentSyncService {

    fun start()

    fun stop()

    fun close()

    suspend fun sync(eventId: EventId)
}
