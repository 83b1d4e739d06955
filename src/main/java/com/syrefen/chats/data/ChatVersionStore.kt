package com.syrefen.chats.data

interface ChatVersionStore {

    /**
     * Null when no rooms version is stored for the profile in the event.
     */
    suspend fun getVersion(
        eventId: Long,
        profileId: Long
    ): Long?

    suspend fun update(messageUpdate: MessageUpdate)

}
