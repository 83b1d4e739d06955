package com.syrefen.db.coredb

import com.syrefen.db.SessionStyle
import com.squareup.sqldelight.db.SqlCursor
import java.util.Date

/**
 * Maps one cursor row to a favorite session by column position; column order must match the
 * query's select list.
 */
internal class FavoriteScheduleSessionMapper(
  private val mapper: Function9<Long, Long, String, @ParameterName(name = "startDate") Date, @ParameterName(name = "endDate") Date, String?, SessionStyle, Long?, Boolean, FavoriteScheduleSession>,
  private val impl: ScheduleQueriesImpl,
) : Function1<SqlCursor, FavoriteScheduleSession> {
  override fun invoke(cursor: SqlCursor): FavoriteScheduleSession = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getString(2)!!,
    impl.database.sessionAdapters.startDateAdapter.decode(cursor.getLong(3)!!),
    impl.database.sessionAdapters.endDateAdapter.decode(cursor.getLong(4)!!),
    cursor.getString(5),
    impl.database.sessionAdapters.sessionStyleAdapter.decode(cursor.getString(6)!!),
    cursor.getLong(7),
    cursor.getLong(8)!! == 1L
  )
}
