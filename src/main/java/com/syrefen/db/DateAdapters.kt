/*
 * Provides SQLDelight column adapters that store a Date either as epoch milliseconds or as
 * formatted text.
 */
package com.syrefen.db

import com.squareup.sqldelight.ColumnAdapter
import java.util.Date

object DateAdapters {

    val dateToLongAdapter = object : ColumnAdapter<Date, Long> {
        override fun decode(databaseValue: Long) = Date(databaseValue)
        override fun encode(value: Date) = value.time
    }

    val dateToStringAdapter = object : ColumnAdapter<Date, String> {
        // Each thread gets its own SimpleDateFormat, because a single instance must not be shared
        // across threads.
        private val threadLocalFormat = ThreadLocalIsoDateFormat()

        override fun decode(databaseValue: String) = threadLocalFormat.get().parse(databaseValue)
        override fun encode(value: Date) = threadLocalFormat.get().format(value)
    }

}
