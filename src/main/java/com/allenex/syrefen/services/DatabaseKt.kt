/*
 * Declares the SQLDelight SqlDriver singleton, backed by an Android SQLite file named by the
 * "core.db.name" property.
 */
package com.allenex.syrefen.services

import com.syrefen.db.EventDatabase
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.squareup.sqldelight.db.SqlDriver
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val koinModuleCoreDatabaseAndroid = module {
    // with(EventDatabase) brings getDriverSchema() into scope, so the driver and its callback
    // share the same schema.
    single<SqlDriver> { with(EventDatabase) {
        AndroidSqliteDriver(
            schema = getDriverSchema(),
            context = androidContext(),
            name = getProperty("core.db.name"),
            callback = PragmaSyncCallback(getDriverSchema()),
            cacheSize = 100
        )
    }}
}
