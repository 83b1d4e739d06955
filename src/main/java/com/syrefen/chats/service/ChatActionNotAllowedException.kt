/*
 * ChatException subtype that carries a ChatError through to its parent.
 */
package com.syrefen.chats.service

class ChatActionNotAllowedException(
    error: ChatError
) : ChatException(error)
