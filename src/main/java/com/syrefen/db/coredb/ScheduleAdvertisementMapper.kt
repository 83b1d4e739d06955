/*
 * Maps one cursor row to a caller-chosen T by passing fifteen columns in order to the supplied
 * mapper. The start and end dates, the tap action and the background style are decoded through the
 * advertisement adapters, and column 14 may be null.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AdvertisementBackgroundStyle
import com.syrefen.db.AdvertisementOnTapAction
import com.squareup.sqldelight.db.SqlCursor
import java.util.Date

internal class ScheduleAdvertisementMapper<T : Any>(
  private val mapper: Function15<Long, Long, String, @ParameterName(name = "startDate") Date, @ParameterName(name = "endDate") Date, String?, Boolean, Int?, String?, String?, Int?, Int?, AdvertisementOnTapAction, AdvertisementBackgroundStyle, Long?, T>,
  private val impl: ScheduleQueriesImpl,
) : Function1<SqlCursor, T> {
  /**
   * Column 6 is true only when it equals 1. Columns 7, 10 and 11 keep only their low 32 bits after
   * toInt. Any null outside columns 5, 7–11 and 14 throws.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getLong(1)!!,
    cursor.getString(2)!!,
    impl.database.advertisementAdapter.startDateAdapter.decode(cursor.getLong(3)!!),
    impl.database.advertisementAdapter.endDateAdapter.decode(cursor.getLong(4)!!),
    cursor.getString(5),
    cursor.getLong(6)!! == 1L,
    cursor.getLong(7)?.toInt(),
    cursor.getString(8),
    cursor.getString(9),
    cursor.getLong(10)?.toInt(),
    cursor.getLong(11)?.toInt(),
    impl.database.advertisementAdapter.onTapActionAdapter.decode(cursor.getString(12)!!),
    impl.database.advertisementAdapter.backgroundStyleAdapter.decode(cursor.getString(13)!!),
    cursor.getLong(14)
  )
}
