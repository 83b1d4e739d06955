/*
 * Defines the download table at schema version 1 and exposes one DownloadQueriesImpl bound to the
 * same driver.
 */
package com.syrefen.downloader.db.servicefiledownloader

import com.syrefen.downloader.db.Database
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class DatabaseImpl(
  driver: SqlDriver
) : TransacterImpl(driver), Database {
  public object Schema : SqlDriver.Schema {
    public override val version: Int
      get() = 1

    public override fun create(driver: SqlDriver): Unit {
      // The uri is the primary key, so each uri has at most one row. IF NOT EXISTS makes repeated
      // create calls harmless.
      driver.execute(null, """CREATE TABLE IF NOT EXISTS download(
        |  uri TEXT PRIMARY KEY NOT NULL,
        |  downloadId INTEGER NOT NULL
        |)""".trimMargin(), 0)
    }

    public override fun migrate(
      driver: SqlDriver,
      oldVersion: Int,
      newVersion: Int
    ): Unit {
    }
  }

  /**
   * Receives this database so its query writes can notify the listeners held in this same
   * instance.
   */
  public override val downloadQueries: DownloadQueriesImpl = DownloadQueriesImpl(this, driver)
}
