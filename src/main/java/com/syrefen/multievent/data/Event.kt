/*
 * Room entity for one event row in the events table, with nested converters that store the theme,
 * registration state and ready state enums as ordinal integers. Each converter writes a null enum
 * as a default ordinal. On read it turns an out-of-range integer into that same default, while a
 * null column stays null. Because ordinals are stored, reordering or inserting enum constants
 * changes what existing rows decode to.
 */
package com.syrefen.multievent.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.syrefen.Theme
import java.util.Date

@Entity(
    tableName = "events"
)
/**
 * The id defaults to 0 so Room assigns one on insert. The hideDate default of 0 matches the
 * DEFAULT 0 NOT NULL added by the 1-to-2 migration, which Room checks when validating the migrated
 * schema.
 */
data class Event(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0,
    @ColumnInfo(name = "uuid")
    val uuid: String,
    @ColumnInfo(name = "eventId")
    val eventId: Long?,
    @ColumnInfo(name = "eventPublicId")
    val eventPublicId: String?,
    @ColumnInfo(name = "title")
    val title: String?,
    @ColumnInfo(name = "place")
    val place: String?,
    @ColumnInfo(name = "description")
    val description: String?,
    @ColumnInfo(name = "status")
    val status: String?,
    @ColumnInfo(name = "startDate")
    val startDate: Date?,
    @ColumnInfo(name = "endDate")
    val endDate: Date?,
    @TypeConverters(Event.ThemeConverter::class)
    @ColumnInfo(name = "theme")
    val theme: Theme,
    @ColumnInfo(name = "color")
    val color: Int?,
    @ColumnInfo(name = "iconUrl")
    val iconUrl: String?,
    @ColumnInfo(name = "backgroundUrl")
    val backgroundUrl: String?,
    @ColumnInfo(name = "thumbnailUrl")
    val thumbnailUrl: String?,
    @ColumnInfo(name = "registrationLink")
    val registrationLink: String?,
    @ColumnInfo(name = "openButtonTitle")
    val openButtonTitle: String?,
    @ColumnInfo(name = "registerButtonTitle")
    val registerButtonTitle: String?,
    @TypeConverters(Event.RegistrationState.RegistrationStateConverter::class)
    @ColumnInfo(name = "registrationState")
    val registrationState: RegistrationState,
    @TypeConverters(Event.ReadyState.ReadyStateConverter::class)
    @ColumnInfo(name = "readyState")
    val readyState: ReadyState,
    @ColumnInfo(name = "hidden")
    val hidden: Boolean,
    @ColumnInfo(name = "hideDate", defaultValue = "0")
    val hideDate: Boolean,
    @ColumnInfo(name = "backgroundDominantColor")
    val backgroundDominantColor: Int?
) {

    /**
     * Theme converter.
     */
    class ThemeConverter {
        /**
         * A null theme is written as the LIGHT ordinal, so this converter never writes null to the
         * column.
         */
        @TypeConverter
        fun toInt(theme: Theme?): Int = theme?.ordinal ?: Theme.LIGHT.ordinal

        /**
         * Any integer outside the enum's index range, such as a negative value, reads back as
         * LIGHT rather than throwing.
         */
        @TypeConverter
        fun fromInt(integer: Int?): Theme? =
            integer?.let { if (it in 0..Theme.values().lastIndex) Theme.values()[it] else Theme.LIGHT }
    }

    /**
     * Registration state of an event.
     */
    enum class RegistrationState {
        UNAVAILABLE, IN_PROGRESS;

        /**
         * Registration-state converter.
         */
        class RegistrationStateConverter {
            @TypeConverter
            fun toInt(state: RegistrationState?): Int = (state ?: UNAVAILABLE).ordinal

            /**
             * With two constants the valid range is 0..1, so a stored 1 reads back as IN_PROGRESS
             * and a stored 5 as UNAVAILABLE.
             */
            @TypeConverter
            fun fromInt(integer: Int?): RegistrationState? =
                integer?.let { if (it in values().indices) values()[it] else UNAVAILABLE }
        }
    }

    /**
     * Ready state of an event.
     */
    enum class ReadyState {
        NOT_READY, READY;

        /**
         * Ready-state converter.
         */
        class ReadyStateConverter {
            @TypeConverter
            fun toInt(state: ReadyState?): Int = (state ?: NOT_READY).ordinal

            /**
             * 0 reads back as NOT_READY, 1 as READY, and any other value falls back to NOT_READY.
             */
            @TypeConverter
            fun fromInt(integer: Int?): ReadyState? =
                integer?.let { if (it in values().indices) values()[it] else NOT_READY }
        }
    }
}
