/*
 * Row type that pairs an event and a content locale with the Date of that content's version.
 */
package com.syrefen.db

import com.squareup.sqldelight.ColumnAdapter
import java.util.Date

data class ContentVersion(
  val eventId: Long,
  val contentLocale: String,
  val version: Date
) {
  override fun toString(): String = """
  |ContentVersion [
  |  eventId: $eventId
  |  contentLocale: $contentLocale
  |  version: $version
  |]
  """.trimMargin()

  /**
   * Holds the Date-to-Long column adapter that EventDatabase.newDatabase needs for the version
   * column.
   */
  class Adapter(val versionAdapter: ColumnAdapter<Date, Long>)
}
