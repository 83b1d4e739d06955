/*
 * Holds one attendee search result row for an event and locale; name, company, position and
 * thumbnail may be null, and toString prints each field on its own line.
 */
package com.syrefen.db

data class AttendeesSearchItem(val id: Long, val eventId: Long, val locale: String, val firstName: String?, val lastName: String?, val company: String?, val position: String?, val thumbnail: String?, val authorized: Boolean) {
  override fun toString(): String {
    // trimMargin strips each leading '|' and drops the blank first and last lines.
    return """
      |AttendeesSearchItem [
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
}
