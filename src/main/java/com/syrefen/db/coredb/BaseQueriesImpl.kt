/*
 * Gives transaction support over the database's shared driver, declaring no queries of its own.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class BaseQueriesImpl(
    private val database: EventDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver)
