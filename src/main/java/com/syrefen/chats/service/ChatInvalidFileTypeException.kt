package com.syrefen.chats.service

/**
 * ChatException subtype that passes its ChatError through unchanged.
 */
class ChatInvalidFileTypeException(
    error: ChatError
) : ChatException(error)
