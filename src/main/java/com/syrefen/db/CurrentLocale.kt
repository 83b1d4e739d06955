/*
 * Row type that records which locale an event currently uses, with a multi-line toString.
 */
package com.syrefen.db

data class CurrentLocale(
  val eventId: Long,
  val locale: String
) {
  override fun toString(): String = """
  |CurrentLocale [
  |  eventId: $eventId
  |  locale: $locale
  |]
  """.trimMargin()
}
