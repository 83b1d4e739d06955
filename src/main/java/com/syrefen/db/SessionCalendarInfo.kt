/*
 * Carries a session's title, optional description, and UTC start and end dates, printed one per
 * line.
 */
package com.syrefen.db

import java.util.Date

data class SessionCalendarInfo(val title: String, val description: String?, val startDateUtc: Date, val endDateUtc: Date) {
  override fun toString(): String {
    // Date.toString renders in the JVM default time zone.
    return """
      |SessionCalendarInfo [
      |  title: $title
      |  description: $description
      |  startDateUtc: $startDateUtc
      |  endDateUtc: $endDateUtc
      |]
      """.trimMargin()
  }
}
