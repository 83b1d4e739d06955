package com.syrefen.db.coredb

import com.syrefen.db.ScheduleTag
import com.syrefen.db.TagVisibility
import com.squareup.sqldelight.db.SqlCursor

/**
 * Reads a tag row from the cursor and passes its columns to the mapper
 */
internal class TagCursorMapper(
  private val mapper: (name: String, color: Int, visibility: TagVisibility, sessionId: Long) ->
  ScheduleTag,
  private val impl: ScheduleQueriesImpl
) : Function1<SqlCursor, ScheduleTag> {
  /**
   * The color is stored as a Long and narrowed with toInt, so values outside the Int range lose
   * their high bits. Column order is name, color, visibility, sessionId; a NULL in any throws.
   */
  override fun invoke(cursor: SqlCursor): ScheduleTag {
    return mapper(
        cursor.getString(0)!!,
        cursor.getLong(1)!!.toInt(),
        impl.database.tagAdapter.visibilityAdapter.decode(cursor.getString(2)!!),
        cursor.getLong(3)!!
    )
  }
}
