package com.syrefen.chats.data

interface ChatVersionStore {

    /**
     * Here `roomId` is a Long, while the other types use String room ids.
     */
    suspend fun getVersion(
        profileId: Long,
        roomId: Long
    ): Long

    suspend fun update(messageUpdate: MessageUpdate)

}
