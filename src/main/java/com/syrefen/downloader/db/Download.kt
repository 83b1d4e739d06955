/*
 * A stored pairing of a file uri with its download id.
 */
package com.syrefen.downloader.db

public data class Download(
  public val uri: String,
  public val downloadId: Long
) {
  public override fun toString(): String = """
  |Download [
  |  uri: $uri
  |  downloadId: $downloadId
  |]
  """.trimMargin()
}
