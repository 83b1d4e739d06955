/*
 * Holds a settings version number, with id defaulting to zero.
 */
package com.syrefen.chats.data

data class ChatSettingsVersion(
    val id: Int = 0,
    val version: Long
)
