/*
 * Top-level extensions on PollDatabase's class object hand out the schema and build the database,
 * both backed by PollsDatabaseImpl.
 */
package com.syrefen.polls.db.featurepolls

import com.syrefen.polls.db.PollDatabase
import com.syrefen.polls.db.PollRecord
import com.syrefen.polls.db.SessionRatingRecord
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

public fun KClass<PollDatabase>.getSchema(): SqlDriver.Schema = PollsDatabaseImpl.Schema

/**
 * Both adapters go straight to the implementation, which converts column values with them.
 */
public fun KClass<PollDatabase>.createDatabase(
    driver: SqlDriver,
    pollAdapter: PollRecord.PollRecordAdapters,
    sessionRatingAdapter: SessionRatingRecord.SessionRatingRecordAdapters
): PollDatabase = PollsDatabaseImpl(
    driver,
    pollAdapter,
    sessionRatingAdapter
)
