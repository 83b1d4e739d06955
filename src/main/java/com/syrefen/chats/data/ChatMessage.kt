/*
 * Holds one chat message, along with its kind and sync state. A Converter maps both enums to their
 * ordinal ints for storage.
 */
package com.syrefen.chats.data

import java.util.Date

data class ChatMessage(
    val id: String,
    val type: Type,
    val status: Status,
    val message: String,
    val attendeeId: Long,
    val roomId: String,
    val updatedDate: Date,
    val createdDate: Date,
    val localId: String? = null
) {

    enum class Status { PENDING, SYNCED, ERROR }

    /**
     * Values are stored by ordinal, so inserting or reordering entries would change the meaning of
     * rows already saved. Add new entries only at the end.
     */
    enum class Type {
        ROOM_NAME_CHANGED,
        USER_ADDED,
        USER_REMOVED,
        USER_JOINED,
        USER_LEFT,
        WELCOME,
        MESSAGE_REMOVED,
        UNSPECIFIED,
        USER_MUTED,
        USER_UNMUTED,
        ROLE_ADDED,
        ROLE_REMOVED,
        UNKNOWN
    }

    // Stores the enums by their ordinal.
    class Converter {
        fun statusToInt(value: Status): Int = value.ordinal

        fun typeToInt(value: Type): Int = value.ordinal

        /**
         * Indexes values() directly. For example, 1 gives SYNCED, and any int outside 0..2 throws
         * ArrayIndexOutOfBoundsException.
         */
        fun statusFromInt(value: Int): Status = Status.values()[value]
    }
}
