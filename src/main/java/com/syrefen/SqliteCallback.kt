package com.syrefen

import androidx.sqlite.db.SupportSQLiteDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver

class SqliteCallback(schema: SqlDriver.Schema) : AndroidSqliteDriver.Callback(schema) {
    override fun b(db: SupportSQLiteDatabase) {
        super.b(db)
        db.D()
        db.o("PRAGMA synchronous=NORMAL")
    }
}
