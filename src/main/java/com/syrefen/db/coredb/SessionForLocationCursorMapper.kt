/*
 * Turns one cursor row into T by reading nine columns by position. Dates and style are decoded
 * with the database's session adapters, and the values are passed to the mapper.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionStyle
import com.squareup.sqldelight.db.SqlCursor
import java.util.Date

/**
 * Reads a session row from the cursor and passes its columns to the mapper
 */
internal class SessionForLocationCursorMapper<T : Any>(
  private val mapper: (id: Long, eventId: Long, name: String, start: Date, end: Date, place: String?, style: SessionStyle, trackId: Long, descriptionAvailable: Boolean) -> T,
  private val impl: ScheduleQueriesImpl
) : Function1<SqlCursor, T> {
  override fun invoke(cursor: SqlCursor): T {
    // Unlike the other session mappers, trackId is read as non-null here, so only place may be
    // null; descriptionAvailable is true only for a stored 1.
    return mapper(
        cursor.getLong(0)!!,
        cursor.getLong(1)!!,
        cursor.getString(2)!!,
        impl.database.sessionAdapter.startDateAdapter.decode(cursor.getLong(3)!!),
        impl.database.sessionAdapter.endDateAdapter.decode(cursor.getLong(4)!!),
        cursor.getString(5),
        impl.database.sessionAdapter.styleAdapter.decode(cursor.getString(6)!!),
        cursor.getLong(7)!!,
        cursor.getLong(8)!! == 1L
    )
  }
}
