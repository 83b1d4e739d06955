package com.syrefen.chats.service

/**
 * ChatException subtype that passes its ChatError through unchanged.
 */
class ChatInvalidUserException(error: ChatError) : ChatException(error)
