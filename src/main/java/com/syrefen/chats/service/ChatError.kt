/*
 * Holds an error reported by the chat server; toString prints its fields under the name Error.
 */
package com.syrefen.chats.service

data class ChatError(
        val reason: String,
        val errorType: String,
        val code: String,
        val message: String
) {

    override fun toString(): String =
            "Error(reason=$reason, errorType=$errorType, code=$code, message=$message)"
}
