package com.syrefen.events

internal interface ContentSyncService {

    fun start()

    fun stop()

    fun close()

    suspend fun sync(eventId: EventId)
}
