/*
 * Configures every connection the driver opens for write-ahead logging and a lighter fsync policy.
 */
package com.allenex.syrefen.services

import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

// Driver callback that switches the database to synchronous=NORMAL
class PragmaSyncCallback(
    schema: SqlDriver.Schema
) : AndroidSqliteDriver.Callback(schema) {

    override fun onConfigure(db: SupportSQLiteDatabase) {
        // The superclass behaviour runs first, before the extra settings below.
        super.onConfigure(db)

        // In WAL mode, synchronous=NORMAL skips a sync on each commit; a power loss may drop
        // recent commits, but the database stays consistent.
        db.enableWriteAheadLogging()
        db.execSQL("PRAGMA synchronous=NORMAL")
    }
}
