/*
 * Maps one cursor row to a caller-chosen T by passing nine columns in order to the supplied
 * mapper. The two dates and the style are decoded through the session adapters before they are
 * passed on.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionStyle
import com.squareup.sqldelight.db.SqlCursor
import java.util.Date

internal class FavoriteScheduleSessionMapper<T : Any>(
  private val mapper: Function9<Long, Long, String, @ParameterName(name = "startDate") Date, @ParameterName(name = "endDate") Date, String?, SessionStyle, Long?, Boolean, T>,
  private val impl: ScheduleQueriesImpl,
) : Function1<SqlCursor, T> {
  /**
   * Only columns 5 and 7 may be null; a null in any other column throws on !!. Column 8 becomes
   * true only when it equals 1.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getString(2)!!,
    impl.database.sessionAdapter.startDateAdapter.decode(cursor.getLong(3)!!),
    impl.database.sessionAdapter.endDateAdapter.decode(cursor.getLong(4)!!),
    cursor.getString(5),
    impl.database.sessionAdapter.styleAdapter.decode(cursor.getString(6)!!),
    cursor.getLong(7),
    cursor.getLong(8)!! == 1L
  )
}
