package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date

/**
 * One version date per event and locale; delete the old row before inserting a replacement.
 */
interface ContentVersionQueries : Transacter {
  fun insertContentVersion(contentVersion: ContentVersion)

  fun deleteContentVersion(eventId: Long, contentLocale: String)

  fun selectContentVersionDate(eventId: Long, contentLocale: String): Query<Date>
}
