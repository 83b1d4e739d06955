/*
 * Entry point for the download database. Schema and invoke both go through KClass extension
 * functions to the generated DatabaseImpl, so callers only need a SqlDriver.
 */
package com.syrefen.downloader.db

import com.syrefen.downloader.db.servicefiledownloader.Schema
import com.syrefen.downloader.db.servicefiledownloader.newInstance
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

public interface Database : Transacter {
  public val downloadQueries: DownloadQueries

  public companion object {
    public val Schema: SqlDriver.Schema
      get() = Database::class.Schema

    /**
     * Builds a new DatabaseImpl on each call, so every call gets its own query objects and its own
     * listener list.
     */
    public operator fun invoke(driver: SqlDriver): Database =
        Database::class.newInstance(driver)
  }
}
