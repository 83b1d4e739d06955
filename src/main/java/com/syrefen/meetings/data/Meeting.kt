/*
 * Defines the stored meeting row and how its status is written to the database. Each row carries
 * event, attendee and profile ids, the status, start time and location, plus updated_date and
 * last_seen_date, which the DAO compares to find unseen changes. The status is stored as its enum
 * ordinal through StatusConverter, which the database registers.
 */
package com.syrefen.meetings.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverter
import java.util.Date

/**
 * The meeting's id is the key; MeetingsDao.replaceMeeting keeps one row per profile and attendee.
 */
@Entity(
    tableName = "meetings",
    primaryKeys = ["id"]
)
data class Meeting(
    @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "event_id") val eventId: Long,
    @ColumnInfo(name = "attendee_id") val attendeeId: Long,
    @ColumnInfo(name = "profile_id") val profileId: Long,
    @ColumnInfo(name = "status") val status: Status,
    @ColumnInfo(name = "subject") val subject: String?,
    @ColumnInfo(name = "start_time") val startTime: Date?,
    @ColumnInfo(name = "start_time_changed", defaultValue = "0") val startTimeChanged: Boolean = false,
    @ColumnInfo(name = "updated_date") val updatedDate: Date,
    @ColumnInfo(name = "last_seen_date") val lastSeenDate: Date?,
    @ColumnInfo(name = "location_id") val locationId: Long?,
    @ColumnInfo(name = "location_name", defaultValue = "") val locationName: String,
    @ColumnInfo(name = "location_table_name") val locationTableName: String?,
    @ColumnInfo(name = "location_changed", defaultValue = "0") val locationChanged: Boolean = false
) {
    /**
     * Stored by ordinal, so reordering or inserting constants changes the meaning of rows already
     * saved; NEED_CONFIRMATION is 0 and FINISHED is 4.
     */
    enum class Status {
        NEED_CONFIRMATION,
        CONFIRMED,
        WAIT_CONFIRMATION,
        CANCELED,
        FINISHED;

        class StatusConverter {
            @TypeConverter
            fun toOrdinal(status: Status): Int {
                return status.ordinal
            }

            // Ordinals outside the known range map to null
            @TypeConverter
            fun fromOrdinal(ordinal: Int?): Status? {
                // For example, a stored 2 reads back as WAIT_CONFIRMATION, while a null column
                // stays null.
                return ordinal?.let { Status.values().getOrNull(it) }
            }
        }
    }
}
