/*
 * Maps a cursor row to a ScheduleLocation by passing columns 0–3 in order to the supplied mapper.
 * All four columns are required, so a null in any of them throws on !!.
 */
package com.syrefen.db.coredb

import com.syrefen.db.ScheduleLocation
import com.squareup.sqldelight.db.SqlCursor

internal class ScheduleLocationMapper(
  private val mapper: Function4<Long, String, @ParameterName(name = "position") Long, Long, ScheduleLocation>,
) : Function1<SqlCursor, ScheduleLocation> {
  override fun invoke(cursor: SqlCursor): ScheduleLocation = mapper(
    cursor.getLong(0)!!,
    cursor.getString(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)!!
  )
}
