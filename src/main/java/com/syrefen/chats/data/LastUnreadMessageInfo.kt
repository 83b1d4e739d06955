package com.syrefen.chats.data

import java.util.Date

/**
 * The first message of a room that the profile has not seen yet.
 */
data class LastUnreadMessageInfo(
    val id: String,
    val date: Date,
)
