/*
 * Pairs an event's content locale with an app locale, printed one field per line.
 */
package com.syrefen.db

data class ContentLocale(val eventId: Long, val contentLocale: String, val appLocale: String) {
  override fun toString(): String {
    return """
      |ContentLocale [
      |  eventId: $eventId
      |  contentLocale: $contentLocale
      |  appLocale: $appLocale
      |]
      """.trimMargin()
  }
}
