/*
 * Room database at schema version 1 holding only the notification_keys entity, with the DAO
 * exposed as an abstract property that Room implements.
 */
package com.syrefen.notifications.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [Notification::class],
    version = 1,
    exportSchema = false
)
internal abstract class NotificationsDatabase : RoomDatabase() {
    abstract val notificationDao: NotificationDao

    companion object {
        /**
         * Builds a new database instance on every call, using name as the database file name.
         */
        fun create(context: Context, name: String): NotificationsDatabase {
            return Room.databaseBuilder(
                context,
                NotificationsDatabase::class.java,
                name
            ).build()
        }
    }
}
