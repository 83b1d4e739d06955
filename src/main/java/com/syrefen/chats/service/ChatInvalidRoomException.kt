package com.syrefen.chats.service

/**
 * ChatException subtype that passes its ChatError through unchanged.
 */
class ChatInvalidRoomException(error: ChatError) : ChatException(error)
