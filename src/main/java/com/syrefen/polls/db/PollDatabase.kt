/*
 * Declares the database entry point, which exposes the poll and session-rating query sets. Its
 * companion factory hands schema lookup and construction to the helper functions imported from the
 * featurepolls package.
 */
package com.syrefen.polls.db

import com.syrefen.polls.db.featurepolls.createDatabase
import com.syrefen.polls.db.featurepolls.getSchema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface PollDatabase : Transacter {
    val pollQueries: PollQueries
    val sessionRatingQueries: SessionRatingQueries

    companion object Factory {
        val Schema: SqlDriver.Schema
            get() = PollDatabase::class.getSchema()

        /**
         * Callers must supply the column adapters for both record types; createDatabase in
         * PollDatabaseFactory builds them.
         */
        fun newDatabase(
            driver: SqlDriver,
            pollAdapter: PollRecord.PollRecordAdapters,
            sessionRatingAdapter: SessionRatingRecord.SessionRatingRecordAdapters
        ): PollDatabase = PollDatabase::class.createDatabase(driver, pollAdapter, sessionRatingAdapter)
    }
}
