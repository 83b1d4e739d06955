/*
 * Declares the Room database holding theme hints, time settings, meetings and local locations, and
 * hands out their DAOs. Date and Meeting.Status columns go through the listed type converters.
 * create builds an instance stored under the given name at schema version 1.
 */
package com.syrefen.meetings.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import converters.DateConverter

@Database(
    entities = [
        MeetingsThemeHint::class,
        MeetingsTimeSettings::class,
        Meeting::class,
        MeetingsLocationLocal::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(value = [DateConverter::class, Meeting.Status.StatusConverter::class])
abstract class MeetingsDatabase : RoomDatabase() {
    abstract fun getThemeHintsDao(): MeetingsThemeHintsDao
    abstract fun getTimeSettingsDao(): MeetingsTimeSettingsDao
    abstract fun getMeetingsDao(): MeetingsDao
    abstract fun getAttendeeMeetingStatusDao(): MeetingsLocationStore

    companion object {
        fun create(context: Context, name: String): MeetingsDatabase {
            return Room.databaseBuilder(context, MeetingsDatabase::class.java, name)
                .build()
        }
    }
}
