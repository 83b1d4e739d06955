/*
 * Registers a Koin module holding one SQLDelight Database on an Android SQLite driver and one
 * FileDownloader that uses that database's download queries. Both are singles resolved through
 * get, so the downloader shares the same database instance.
 */
package com.syrefen.downloader

import androidx.sqlite.db.SupportSQLiteDatabase
import com.syrefen.downloader.db.Database
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModuleDownloader = module {
    single<Database> {
        Database(
            AndroidSqliteDriver(
                schema = Database.Schema,
                context = androidContext(),
                name = "syrefen-db-downloader",
                callback = object : AndroidSqliteDriver.Callback(Database.Schema) {
                    override fun onConfigure(db: SupportSQLiteDatabase) {
                        super.onConfigure(db)
                        // Runs for each connection before schema creation or migration; NORMAL
                        // syncs to disk less often than the default.
                        db.execSQL("PRAGMA synchronous=NORMAL")
                    }
                }
            )
        )
    }

    single<FileDownloader> {
        DefaultFileDownloader(
            context = androidContext(),
            queries = get<Database>().downloadQueries,
        )
    }
}
