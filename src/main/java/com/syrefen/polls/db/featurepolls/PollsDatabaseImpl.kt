/*
 * Implements PollDatabase over a SqlDriver: the class shares one driver and transaction support
 * with its query objects and carries the column adapters they read. The nested Schema creates
 * three tables at version 1, and the query objects run against those tables.
 */
package com.syrefen.polls.db.featurepolls

import com.syrefen.polls.db.PollDatabase
import com.syrefen.polls.db.PollRecord
import com.syrefen.polls.db.SessionRatingRecord
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class PollsDatabaseImpl(
    driver: SqlDriver,
    internal val pollAdapter: PollRecord.PollRecordAdapters,
    internal val sessionRatingAdapter: SessionRatingRecord.SessionRatingRecordAdapters
) : TransacterImpl(driver), PollDatabase {
    override val pollQueries: PollQueriesImpl = PollQueriesImpl(this, driver)

    /**
     * Passing this lets the rating queries decode status through sessionRatingAdapter and find
     * their own listener list.
     */
    override val sessionRatingQueries: RatingQueriesImpl = RatingQueriesImpl(this, driver)

    object Schema : SqlDriver.Schema {
        override val version: Int
            get() = 1

        // IF NOT EXISTS lets create run against a file that already has these tables without
        // failing.
        override fun create(driver: SqlDriver) {
            // The key (eventId, sessionId) allows one rating per session in an event, whatever the
            // pollId.
            driver.execute(
                null,
                """CREATE TABLE IF NOT EXISTS sessionRating(
                  |  pollId INTEGER NOT NULL,
                  |  eventId INTEGER NOT NULL,
                  |  sessionId INTEGER NOT NULL,
                  |  status INTEGER NOT NULL,
                  |  updatedDate INTEGER NOT NULL,
                  |  PRIMARY KEY (eventId, sessionId)
                  |)""".trimMargin(), 0
            )
            driver.execute(
                null,
                """CREATE TABLE IF NOT EXISTS poll(
                  |  id INTEGER NOT NULL,
                  |  eventId INTEGER NOT NULL,
                  |  name TEXT NOT NULL,
                  |  status INTEGER NOT NULL,
                  |  updatedDate INTEGER NOT NULL,
                  |  PRIMARY KEY (eventId, id)
                  |)""".trimMargin(), 0
            )
            // Deleting a poll row removes its pollSession rows through the cascade, when SQLite
            // foreign keys are enabled.
            driver.execute(
                null,
                """CREATE TABLE IF NOT EXISTS pollSession(
                  |  eventId INTEGER NOT NULL,
                  |  pollId INTEGER NOT NULL,
                  |  sessionId INTEGER NOT NULL,
                  |  PRIMARY KEY (eventId, pollId, sessionId),
                  |  FOREIGN KEY(eventId, pollId) REFERENCES poll(eventId, id) ON UPDATE NO ACTION ON DELETE CASCADE
                  |)""".trimMargin(), 0
            )
        }

        override fun migrate(
            driver: SqlDriver,
            oldVersion: Int,
            newVersion: Int
        ) {
        }
    }
}
