/*
 * Room entity for a profile row, with converters that store the groups list as one comma-joined
 * text column.
 */
package com.syrefen.profile.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter

@Entity(
    tableName = "profiles"
)
data class Profile2(
    @PrimaryKey val id: Long,
    val externalId: Long,
    val eventId: Long,
    val personalInfo: String? = null,
    val personalInfoRichText: String? = null,
    val groups: List<Long>,
    val chatPassword: String? = null,
    val isOrganizer: Boolean = false
) {

    @Suppress("unused")
    class Converters {

        @TypeConverter
        fun joinGroups(groups: List<Long>): String =
            groups.joinToString(",")

        /**
         * Blank pieces are dropped, so null or empty text yields an empty list, and [4, 9]
         * round-trips through "4,9". A non-numeric piece makes toLong throw.
         */
        @TypeConverter
        fun parseGroups(s: String?): List<Long> =
            s?.split(",")?.filter { it.isNotEmpty() }?.map { it.toLong() } ?: emptyList()
    }

    companion object {

        /**
         * Builds a placeholder with id -1 and no groups.
         */
        fun emptyForEvent(eventId: Long) =
            Profile2(
                id = -1,
                externalId = 0,
                eventId = eventId,
                groups = emptyList()
            )
    }
}
