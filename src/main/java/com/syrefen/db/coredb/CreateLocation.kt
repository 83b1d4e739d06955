/*
 * Builds a ScheduleLocation from four values, passing them to its constructor unchanged and in the
 * same order.
 */
package com.syrefen.db.coredb

import com.syrefen.db.ScheduleLocation

internal object CreateLocation : Function4<Long, String, Long, Long, ScheduleLocation> {
  override fun invoke(
    id: Long,
    name: String,
    position: Long,
    sessionId: Long,
  ): ScheduleLocation = ScheduleLocation(id, name, position, sessionId)
}
