/*
 * A chat event component whose optional settings say whether group chats are enabled. Its equality
 * and hashing combine the parent's result with the settings.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

class ChatComponent(
    val settings: Settings? = null
) : EventComponent() {

    override fun equals(other: Any?) =
        if (this === other)
            true
        else when {
            javaClass != other?.javaClass ||
                !super.equals(other) -> false
            else -> {
                other as ChatComponent
                settings == other.settings
            }
        }

    override fun hashCode() = super.hashCode() * 31 + (settings?.hashCode() ?: 0)

    data class Settings(
        @SerializedName("groupChatsEnabled") private val groupChats: Boolean? = null
    ) {
        // An absent or null flag means group chats are treated as disabled.
        val isGroupChats
            get() = groupChats ?: false
    }
}
