/*
 * String key paired with a value that may be null.
 */
package com.syrefen.chats.data

data class ChatSetting(
    val key: String,
    val value: String?,
) {
    companion object
}
