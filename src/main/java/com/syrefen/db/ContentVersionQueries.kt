/*
 * Inserts, deletes and reads the version Date stored for each event id and locale.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date

interface ContentVersionQueries : Transacter {
  fun insert(contentVersion: ContentVersion): Unit

  fun delete(eventId: Long, locale: String): Unit

  fun version(eventId: Long, locale: String): Query<Date>
}
