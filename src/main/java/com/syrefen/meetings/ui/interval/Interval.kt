/*
 * Holds an interval's dates and an optional selected start and end.
 */
package com.syrefen.meetings.ui.interval

import java.util.Date

data class Interval(
    val items: List<Date>,
    val selectedStart: Date?,
    val selectedEnd: Date?
)
