package com.syrefen.chats.service

/**
 * ChatException subtype that passes its ChatError through unchanged.
 */
class ChatFileTooLargeException(
    error: ChatError
) : ChatException(error)
