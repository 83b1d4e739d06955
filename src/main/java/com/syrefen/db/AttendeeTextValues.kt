/*
 * Pairs an attendee id and field id with a locale, a type and a text value, and prints each on its
 * own line.
 */
package com.syrefen.db

data class AttendeeTextValues(
	val attendeeId: Long,
	val fieldId: String,
	val locale: String,
	val type: String,
	val value: String
) {
	override fun toString(): String = """
  |AttendeeTextValues [
  |  attendeeId: $attendeeId
  |  fieldId: $fieldId
  |  locale: $locale
  |  type: $type
  |  value: $value
  |]
  """.trimMargin()
}
