/*
 * The three operations on the download table: insert, lookup by uri, and delete by id.
 */
package com.syrefen.downloader.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface DownloadQueries : Transacter {
  public fun insert(download: Download)

  public fun downloadId(uri: String): Query<Long>

  public fun delete(downloadId: Long)
}
