/*
 * Carries one attendee row for an event and locale. Name, company, position and thumbnail may be
 * null, so consumers must handle missing values, and toString prints one property per line.
 */
package com.syrefen.db

data class AttendeeItem(
	val id: Long,
	val eventId: Long,
	val locale: String,
	val firstName: String?,
	val lastName: String?,
	val company: String?,
	val position: String?,
	val thumbnail: String?,
	val authorized: Boolean
) {
	override fun toString(): String = """
  |AttendeeItem [
  |  id: $id
  |  eventId: $eventId
  |  locale: $locale
  |  firstName: $firstName
  |  lastName: $lastName
  |  company: $company
  |  position: $position
  |  thumbnail: $thumbnail
  |  authorized: $authorized
  |]
  """.trimMargin()
}
