/*
 * Defines the Room row for a chat room as seen by one profile, holding its kind, name, unread
 * count, visibility, sync state, invitation state, dates and notification choice. Enum columns
 * pass through the nested converter class, which maps each enum to and from its position in
 * declaration order.
 */
package com.syrefen.chats.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import java.util.Date

/**
 * Rows are keyed per profile, so the same chat id may appear once for each profile.
 */
@Entity(
    tableName = Tables.ROOMS,
    primaryKeys = ["id", "profileId"]
)
data class ChatRoom(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "profileId")
    val profileId: Long,
    @TypeConverters(ChatRoomConverters::class)
    val type: Type,
    @ColumnInfo(name = "name")
    val name: String,
    @ColumnInfo(name = "unread")
    val unread: Int,
    @ColumnInfo(name = "hidden")
    val hidden: Boolean,
    @TypeConverters(ChatRoomConverters::class)
    val status: Status,
    @TypeConverters(ChatRoomConverters::class)
    val invitationStatus: ChatInvitationStatus,
    @ColumnInfo(name = "lastSeenDate")
    val lastSeenDate: Date,
    @ColumnInfo(name = "updatedDate")
    val updatedDate: Date,
    @TypeConverters(ChatRoomConverters::class)
    val notificationSettings: NotificationSettings

) {

    /**
     * Stored as DIRECT=0, GROUP=1, UNKNOWN=2, so reordering or inserting constants changes how
     * existing rows read back.
     */
    enum class Type {
        DIRECT,
        GROUP,
        UNKNOWN
    }

    enum class Status {
        PENDING,
        SYNCED
    }

    /**
     * Saved as 0 to 3; a new constant added before NOTHING would shift NOTHING to 4, so stored 3
     * values would read as the new constant.
     */
    enum class NotificationSettings {
        DEFAULT,
        ALL,
        MENTIONS,
        NOTHING
    }

    // Enums are stored as their ordinal values
    class ChatRoomConverters {
        @TypeConverter
        fun statusToOrdinal(status: Status) = status.ordinal

        /**
         * An ordinal outside the enum's range, such as 2 for Status, throws
         * ArrayIndexOutOfBoundsException instead of falling back to a default.
         */
        @TypeConverter
        fun statusFromOrdinal(ordinal: Int) = Status.values()[ordinal]

        @TypeConverter
        fun typeToOrdinal(type: Type) = type.ordinal

        @TypeConverter
        fun typeFromOrdinal(ordinal: Int) = Type.values()[ordinal]

        @TypeConverter
        fun invitationStatusToOrdinal(status: ChatInvitationStatus) = status.ordinal

        @TypeConverter
        fun invitationStatusFromOrdinal(ordinal: Int) = ChatInvitationStatus.values()[ordinal]

        @TypeConverter
        fun notificationSettingsToOrdinal(type: NotificationSettings) = type.ordinal

        @TypeConverter
        fun notificationSettingsFromOrdinal(ordinal: Int) = NotificationSettings.values()[ordinal]
    }
}
