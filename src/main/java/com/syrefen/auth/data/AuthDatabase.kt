/*
 * A Room database holding only the sign-in history table. create opens or creates the named file,
 * and each call builds a new instance.
 */
package com.syrefen.auth.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [AuthHistory::class], version = 1, exportSchema = false)
abstract class AuthDatabase : RoomDatabase() {

    abstract fun getAuthHistoryDao(): AuthHistoryDao

    companion object {
        fun create(context: Context, name: String): AuthDatabase =
            Room.databaseBuilder(context, AuthDatabase::class.java, name).build()
    }
}
