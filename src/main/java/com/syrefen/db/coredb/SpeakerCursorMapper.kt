package com.syrefen.db.coredb

import com.syrefen.db.ScheduleSpeaker
import com.squareup.sqldelight.db.SqlCursor

/**
 * Reads a speaker row from the cursor and passes its columns to the mapper
 */
internal class SpeakerCursorMapper(
  private val mapper: (id: Long, firstName: String?, lastName: String?, company: String?,
  thumbnail: String?, sessionId: Long) -> ScheduleSpeaker
) : Function1<SqlCursor, ScheduleSpeaker> {
  /**
   * Columns are read by position, so the select must give id, the four name and photo fields, then
   * sessionId. The name, company and thumbnail columns may be null; a NULL id or sessionId throws.
   */
  override fun invoke(cursor: SqlCursor): ScheduleSpeaker {
    return mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getString(4),
        cursor.getLong(5)!!
    )
  }
}
