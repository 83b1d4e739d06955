package com.syrefen.chats.service

/**
 * Keeps the ChatError private; no message or cause reaches Exception.
 */
open class ChatException(private val error: ChatError) : Exception()
