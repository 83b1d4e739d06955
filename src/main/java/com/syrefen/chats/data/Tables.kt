/*
 * Names the chat tables and columns in one place for code that writes SQL by hand; the top-level
 * copies let callers use them without the Tables prefix.
 */
package com.syrefen.chats.data

/**
 * Table names of the chat database, as its migrations create them.
 */
object Tables {
    const val ROOMS = "rooms"
    const val USERS = "users"
    const val MESSAGES = "messages"
    const val ROOMS_USERS = "roomUsers"
    const val URLS = "urls"
}

const val USERS = Tables.USERS
const val ROOMS_USERS = Tables.ROOMS_USERS

const val COL_MESSAGE_ID = "id"
const val COL_USER_ID = "attendeeId"
const val COL_USER_NAME = "name"
const val COL_USER_UPDATED_AT = "version"
const val COL_ROOM_USER_ROOM_ID = "roomId"
const val COL_ROOM_USER_USER_ID = "attendeeId"
