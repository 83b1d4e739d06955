/*
 * Exposes a stream of date sets and a stream of single clicked dates.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import kotlinx.coroutines.flow.Flow
import java.util.Date

interface CalendarDatesSource {

    val dates: Flow<Set<Date>>

    val clickedDate: Flow<Date>
}
