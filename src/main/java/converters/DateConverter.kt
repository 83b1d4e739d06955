/*
 * Room type converter between Date and epoch-millisecond Long, passing null through.
 */
package converters

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {
    @TypeConverter
    fun toTimestamp(date: Date?): Long? {
        return date?.time
    }

    @TypeConverter
    fun toDate(value: Long?) = value?.let { Date(value) }
}
