/*
 * Converts a LocalDate to a Date at that day's midnight in UTC, whatever the device zone is.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Date

fun LocalDate.toDate() : Date = startOfDay()

private fun LocalDate.startOfDay() : Date = Date(atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli())
