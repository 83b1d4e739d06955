/*
 * Runs the download table's SQL through the driver. Queries returned by downloadId are tracked in
 * queries, and every insert or delete notifies them so observers re-read.
 */
package com.syrefen.downloader.db.servicefiledownloader

import com.syrefen.downloader.db.Download
import com.syrefen.downloader.db.DownloadQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class DownloadQueriesImpl(
  private val database: DatabaseImpl,
  private val driver: SqlDriver
) : DownloadQueries, TransacterImpl(driver) {
  /**
   * Live downloadId queries are tracked here. A copy-on-write list lets notification iterate it
   * while listeners are added or removed.
   */
  internal val queries: MutableList<Query<*>> = copyOnWriteList()

  public override fun insert(download: Download) {
    // Because uri is the primary key, inserting a uri that already exists replaces its old
    // downloadId instead of failing.
    driver.execute(2096427285, """
        |INSERT OR REPLACE
        |INTO download VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(1, download.uri)
          bindLong(2, download.downloadId)
        }
    // Signals every query in the list after the write, so any observer of downloadId re-runs.
    notifyQueries(2096427285, {database.downloadQueries.queries})
  }

  public override fun downloadId(uri: String): Query<Long> = DownloadIdQuery(uri) { cursor ->
    cursor.getLong(0)!!
  }

  public override fun delete(downloadId: Long) {
    // This matches on downloadId, not uri, so it removes every uri that was stored under the same
    // id.
    driver.execute(1944761351, """
        |DELETE
        |FROM download
        |WHERE downloadId = ?
        """.trimMargin(), 1) {
          bindLong(1, downloadId)
        }
    notifyQueries(1944761351, {database.downloadQueries.queries})
  }

  private inner class DownloadIdQuery<T : Any>(
    public val uri: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(queries, mapper) {
    /**
     * The SQL is run again on each execute call, so the results reflect the latest insert or
     * delete.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(1750626335, """
    |SELECT downloadId
    |FROM download
    |WHERE uri = ?
    """.trimMargin(), 1) {
      bindString(1, uri)
    }

    public override fun toString(): String = "Download.sq:downloadId"
  }
}
