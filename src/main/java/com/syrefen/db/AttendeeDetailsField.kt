/*
 * Holds one attendee-details field record (id, group id, type and label) with a multi-line
 * toString.
 */
package com.syrefen.db

data class AttendeeDetailsField(
	val id: String,
	val groupId: String,
	val type: String,
	val label: String
) {
	override fun toString(): String = """
  |AttendeeDetailsField [
  |  id: $id
  |  groupId: $groupId
  |  type: $type
  |  label: $label
  |]
  """.trimMargin()
}
