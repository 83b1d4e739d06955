package com.syrefen.meetings.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.TypeConverter
import java.util.Date

/**
 * The composite key makes at most one row per event and attendee pair; id is only indexed, so
 * several rows could share it.
 */
@Entity(
    tableName = "meetings",
    primaryKeys = ["event", "attendee"]
)
data class Meeting(
    @ColumnInfo(name = "id", index = true) val id: Long,
    @ColumnInfo(name = "event") val eventId: Long,
    @ColumnInfo(name = "attendee") val attendeeId: Long,
    @ColumnInfo(name = "profile") val profileId: Long,
    @ColumnInfo(name = "status") val status: Status,
    @ColumnInfo(name = "subject") val subject: String?,
    @ColumnInfo(name = "start_time") val startTime: Date?,
    @ColumnInfo(name = "start_time_changed", defaultValue = "0") val startTimeChanged: Boolean = false,
    @ColumnInfo(name = "updated_at") val updatedDate: Date,
    @ColumnInfo(name = "last_seen_at") val lastSeenDate: Date?,
    @ColumnInfo(name = "location") val locationId: Long?,
    @ColumnInfo(name = "location_name", defaultValue = "") val locationName: String,
    @ColumnInfo(name = "location_table") val locationTableName: String?,
    @ColumnInfo(name = "location_changed", defaultValue = "0") val locationChanged: Boolean = false
) {
    /**
     * Stored by ordinal, so reordering or inserting constants changes the meaning of rows already
     * saved.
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
                // Example: ordinal 7 gives null, since only 0 to 4 exist.
                return ordinal?.let { Status.values().getOrNull(it) }
            }
        }
    }
}
