/*
 * Defines the Room database holding the events table at schema version 3 and builds it with
 * migrations that each add one column. Room chains them, so a version 1 or 2 file is upgraded step
 * by step instead of failing to open.
 */
package com.syrefen.multievent.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Database which stores up events.
 */
@Database(
    version = 3,
    entities = [Event::class],
    exportSchema = true
)
abstract class EventsDatabase : RoomDatabase() {
    /**
     * Returns events DAO.
     */
    abstract val eventsDao: EventsDao

    companion object {
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get 0 for hideDate, and the NOT NULL column needs that default to
                // be added.
                database.execSQL("ALTER TABLE `events` ADD COLUMN `hideDate` INTEGER DEFAULT 0 NOT NULL")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The column is nullable with no default, so existing rows read a null
                // backgroundDominantColor.
                database.execSQL("ALTER TABLE `events` ADD COLUMN `backgroundDominantColor` INTEGER")
            }
        }

        fun buildDatabase(context: Context, name: String): EventsDatabase = Room
            .databaseBuilder(context, EventsDatabase::class.java, name)
            .addMigrations(MIGRATION_1_2)
            .addMigrations(MIGRATION_2_3)
            .build()
    }
}
