/*
 * Reads column 0 of a row as a Long and throws if it is null.
 */
package com.syrefen.db.coredb

import com.squareup.sqldelight.db.SqlCursor

internal object ReadLocationCount : Function1<SqlCursor, Long> {
  override fun invoke(cursor: SqlCursor): Long = cursor.getLong(0)!!
}
