/*
 * Defines the Room row holding link preview metadata for a chat message, keyed by that message's
 * id, so inserting a preview needs the message row to already exist. The preview type column is
 * converted through the nested class by ordinal, while the other fields are plain nullable
 * columns.
 */
package com.syrefen.chats.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters

/**
 * One link preview per message, removed with its message.
 */
@Entity(
    tableName = Tables.URLS,
    primaryKeys = ["messageId"],
    foreignKeys = [ForeignKey(
        entity = ChatMessage::class,
        parentColumns = [COL_MESSAGE_ID],
        childColumns = ["messageId"],
        onDelete = ForeignKey.CASCADE
    )]
)
data class ChatUrl(
    @ColumnInfo(name = "messageId")
    val messageId: String,
    val url: String,
    @TypeConverters(ChatUrlConverters::class)
    val type: Type,
    @ColumnInfo(name = "title")
    val title: String?,
    @ColumnInfo(name = "description")
    val description: String?,
    @ColumnInfo(name = "text")
    val text: String?,
    @ColumnInfo(name = "thumbnailUrl")
    val thumbnailUrl: String?,
    @ColumnInfo(name = "thumbnailWidth")
    val thumbnailWidth: Int?,
    @ColumnInfo(name = "thumbnailHeight")
    val thumbnailHeight: Int?,
    @ColumnInfo(name = "providerName")
    val providerName: String?

) {

    /**
     * Persisted as VIDEO=0, IMAGE=1, OTHER=2, so the constant order is part of the stored format.
     */
    enum class Type {
        VIDEO,
        IMAGE,
        OTHER
    }

    // Types are stored as their ordinal values
    class ChatUrlConverters {
        @TypeConverter
        fun typeToOrdinal(type: Type) = type.ordinal

        /**
         * A stored value of 3 or more throws ArrayIndexOutOfBoundsException.
         */
        @TypeConverter
        fun typeFromOrdinal(ordinal: Int) = Type.values()[ordinal]
    }
}
