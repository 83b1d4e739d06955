/*
 * Holds a session's start and end dates and an optional description, printed one field per line.
 */
package com.syrefen.db

import java.util.Date

data class SessionDetails(val startDate: Date, val endDate: Date, val description: String?) {
  override fun toString(): String {
    return """
      |SessionDetails [
      |  startDate: $startDate
      |  endDate: $endDate
      |  description: $description
      |]
      """.trimMargin()
  }
}
